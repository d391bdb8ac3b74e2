/*
 * Extracts plain text from a file as UTF-8 and accepts a file when its suffix matches a configured
 * list, ignoring case.
 */
package net.jalvatec.web.logic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;

/**
 * 纯文本文件的全文提取器，按UTF-8读取文件内容
 */
public class FulltextTextFilter implements FulltextFilterInf {
	private static final Logger log = Logger.getLogger(FulltextTextFilter.class);

	private List<String> matchSuffix = new ArrayList<String>();

	public String extractText(InputStream in) {
		try {
			return Utility.convertFromStream(in, "UTF-8");
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			// A read failure yields null, which the indexer stores as empty content.
			return null;
		}
	}

	public boolean matched(String suffix) {
		for (String match : matchSuffix) {
			// An empty list matches nothing.
			if (match.equalsIgnoreCase(suffix)) {
				return true;
			}
		}
		return false;
	}

	public List<String> getMatchSuffix() {
		return matchSuffix;
	}

	public void setMatchSuffix(List<String> matchSuffix) {
		this.matchSuffix = matchSuffix;
	}
}
