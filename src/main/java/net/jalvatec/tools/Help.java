/*
 * Prints one usage line for each command-line tool in this package, with a short note or example
 * arguments for each.
 */
package net.jalvatec.tools;

import net.jalvatec.web.utils.Utility;

public class Help
{
	public static void main(String[] args)
	{
		Utility.printInfo("dsrun net.jalvatec.tools.BatchInstall webroot [Install IRP]");
		Utility.printInfo("dsrun net.jalvatec.tools.Update [Update database from /irp/dbname/scripts]");
		Utility.printInfo("dsrun net.jalvatec.tools.SplitMetadata split-char[;] metadata_field_id[87]");
		Utility.printInfo("dsrun net.jalvatec.tools.BSIndexer springXML");
	}
}
