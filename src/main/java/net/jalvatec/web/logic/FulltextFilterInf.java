/*
 * Contract for pulling plain text out of a file stream for full-text indexing, where matched
 * decides from a file suffix whether a filter is used.
 */
package net.jalvatec.web.logic;

import java.io.InputStream;
import java.util.List;

/**
 * 全文索引的提取器接口，通过文件信息流提取文本
 */
public interface FulltextFilterInf {
	
	
	public String extractText(InputStream in);
	
	/**
	 * 当使用全文索引提取功能时，索引系统会检测所有Bitstream的format后缀名检测filter是否能够解析该内容,
	 * 如果Filter返回的后缀名为空或者不包括该文件的后缀，则会跳过不解析该文件
	 */
	public boolean matched(String suffix);
		
	public List<String> getMatchSuffix();
	
	public void setMatchSuffix(List<String> matchSuffix);
}
