package net.jalvatec.tools;

import java.sql.SQLException;

import net.jalvatec.web.utils.Utility;

import org.dspace.core.ConfigurationManager;

/**
 * Runs database scripts. With no arguments it repeats the full database initialisation from
 * BatchInstall. With a help flag it prints usage. Otherwise it runs the one named script from
 * dspace.dir/etc/irp/<db.name>/.
 */
public class Update 
{
	private static void println(String msg)
	{
		Utility.printInfo(msg);
	}
	private static void printDetailInfo(String msg)
	{
		Utility.printInfo(" [Detail]: " + msg);
	}
	
	public static void main(String[] args) 
	{
		try
		{
			if (args.length == 0)
			{
				BatchInstall.InitializeDB();
			}
			else if (args[0].equals("--help") || args[0].equals("-h") || args[0].equals("?"))
			{
				println("Usage: dsrun net.jalvatec.tools.Update sql-script-file-name");
			}
			else
			{
				String script = args[0];
				String sql = ConfigurationManager.getProperty("dspace.dir") + "/etc/irp/" + ConfigurationManager.getProperty("db.name") + "/" + script;
				printDetailInfo("DB script: " + sql);
				printDetailInfo(ConfigurationManager.getProperty("db.url"));
				// Errors from the named script are caught here, so the outer SQLException handler
				// only sees failures from BatchInstall.InitializeDB.
				try {
					Utility.InitDBFromScript(sql);
					printDetailInfo("Tables has created");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
