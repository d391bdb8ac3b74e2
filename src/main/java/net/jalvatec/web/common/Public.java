/*
 * Holds process-wide static settings: WebappPath prefixes plugin script file checks, and
 * ProjectName fills the projectname model entry.
 */
package net.jalvatec.web.common;

import org.springframework.context.ApplicationContext;

public class Public {
	public static int TickCount = 1;

	public static int AllCount = 0;

	public static String DspacePath;

	public static String DspaceConfig;

	public static ApplicationContext Context;

	public static String Suffix = ".vm";

	public static String WebappPath = "";

	public static String ProjectName;

	public static boolean isDebug = true;
}
