/*
 * Prints the package version string and a fixed DSpace version string as one two-line info
 * message.
 */
package net.jalvatec;

import java.sql.SQLException;

import net.jalvatec.web.utils.Utility;

public class App {
	public static String IRPVERSION = "3.0.1";
	
    public static void main( String[] args ) throws SQLException
    {
    	String infos = String.format("IRP3.0 main package version: %s\ndspace version: %s", IRPVERSION, "1.8.2");
    	Utility.printInfo(infos);
    }
}
