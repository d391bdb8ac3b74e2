/*
 * Reads a UTF-8 classpath resource named prefix_lang.properties into a map whose keys all carry a
 * "__" prefix. getValus only builds the file name, and loadFile reads the file line by line. It
 * skips blank lines and lines whose first non-blank character is '#', and splits each remaining
 * line at its first '='.
 */
package net.jalvatec.web.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ResourcesUtil {
	public static Map<String, String> getValus(String prefix, String lang) {
		String resourceFileName = prefix + "_" + lang + ".properties";

		return loadFile(resourceFileName);
	}

	/**
	 * Load key/value pairs from a classpath resource
	 * 
	 * @param fileName
	 */
	private static Map<String, String> loadFile(String fileName) {
		// Stays null when the resource is not on the classpath, so callers get null rather than an
		// empty map.
		Map<String, String> result = null;

		InputStream inputStream = ResourcesUtil.class.getResourceAsStream("/" + fileName);
		try {
			if (inputStream != null) {
				result = new HashMap<String, String>();
				InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader bufferReader = new BufferedReader(isr);
				if (bufferReader != null) {
					String row = null;
					while ((row = bufferReader.readLine()) != null) {
						if (row != null && !"".equals(row.trim())) {
							if ('#' == row.trim().charAt(0)) {
								// 略過註解
								continue;
							}
							// 加入__作為前置字串
							int pos = row.indexOf("=");
							if (pos != -1) {
								if (row.length() == pos) {
									result.put("__" + row.substring(0, pos).trim(), "");
									continue;
								}

								// For example "title = Home" is stored as "__title" mapped to
								// "Home"; lines without '=' are dropped.
								result.put("__" + row.substring(0, pos).trim(), row.substring(pos + 1).trim());
							}
						}
					}
					bufferReader.close();
				}
				Utility.printInfo("Language resource[" + fileName + "] loaded");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
