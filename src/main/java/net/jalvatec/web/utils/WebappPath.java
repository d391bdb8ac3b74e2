/*
 * Finds the web application root by walking up from where this class was loaded until a WEB-INF
 * directory is found.
 */
package net.jalvatec.web.utils;

import java.io.File;
import java.net.URISyntaxException;

/**
 * 获取Web应用的根目录（包含WEB-INF的目录），由类加载的位置推出
 */
public class WebappPath {
	/**
	 * 从类所在的位置（WEB-INF/classes 或 WEB-INF/lib/*.jar）向上查找WEB-INF，返回其上级目录
	 * 
	 * @return 根目录路径，不带最后的“/”；找不到时返回类所在的位置
	 */
	public static String getRootPath() {
		File location;
		try {
			location = new File(WebappPath.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		// For example, /srv/app/WEB-INF/lib/x.jar climbs to WEB-INF and returns /srv/app.
		for (File dir = location; dir != null; dir = dir.getParentFile()) {
			if (dir.getName().equals("WEB-INF")) {
				return dir.getParentFile().getAbsolutePath();
			}
		}
		return location.getAbsolutePath();
	}
}
