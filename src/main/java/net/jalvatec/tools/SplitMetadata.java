package net.jalvatec.tools;

import java.sql.SQLException;

import net.jalvatec.web.utils.Utility;

import org.dspace.core.Context;
import org.dspace.storage.rdbms.DatabaseManager;
import org.dspace.storage.rdbms.TableRow;
import org.dspace.storage.rdbms.TableRowIterator;

public class SplitMetadata
{
	private static void insertRow(Context context, int item_id, int metadata_field_id, String text_value, String text_lang, int place, String authority) throws SQLException
	{
		// The commit here also makes permanent the DELETE that main ran just before the first
		// insert of a split value.
		TableRow tr = DatabaseManager.create(context, "metadatavalue");
		tr.setColumn("item_id", item_id);
		tr.setColumn("metadata_field_id", metadata_field_id);
		tr.setColumn("text_value", text_value);
		tr.setColumn("text_lang", text_lang);
		tr.setColumn("place", place);
		tr.setColumn("authority", authority);
		
		DatabaseManager.update(context, tr);
		context.commit();
	}

	/**
	 * Split some metadata_field value.
	 */
	public static void main(String[] args) throws SQLException
	{
		if (args.length != 2)
		{
			Utility.printInfo("Usage: dsrun net.jalvatec.tools.SpiltMetadata split-char[;] metadata_field_id[87]");
			System.exit(1);
		}
		
		Context context = null;
		TableRowIterator tri = null;
		String split = args[0];
		// A non-numeric field id makes Integer.valueOf throw NumberFormatException before any
		// context is opened.
		int metadata_field_id = Integer.valueOf(args[1]);

		try
		{
			context = new Context();
			context.turnOffAuthorisationSystem();
			
			tri = DatabaseManager.query(context, "SELECT * FROM metadatavalue WHERE metadata_field_id=?", metadata_field_id);
			while (tri.hasNext())
			{
				TableRow tr = tri.next();
				String keyword = tr.getStringColumn("text_value");
				// split takes the argument as a regular expression and drops trailing empty
				// pieces; with ";" the value "a;b;c" gives three pieces.
				String [] keywords = keyword.split(split);
				int id = tr.getIntColumn("metadata_value_id");
				// A value without the separator, or an empty value, yields a single piece and is
				// left untouched.
				if (keywords.length <= 1)
				{
					continue;
				}
				
				DatabaseManager.updateQuery(context, "DELETE FROM metadatavalue WHERE metadata_value_id=?", id);
				int place = tr.getIntColumn("place");
				// Pieces take consecutive places starting at the old one: "a;b;c" at place 2
				// becomes a at 2, b at 3 and c at 4.
				for (String value : keywords)
				{
					insertRow(context, tr.getIntColumn("item_id"), tr.getIntColumn("metadata_field_id"), value, 
							tr.getStringColumn("text_lang"), place++, tr.getStringColumn("authority"));
				}
			}
			
			Utility.printInfo("All processed.");
		}
		finally
		{
			if (tri != null)
				tri.close();
			if (context != null && context.isValid())
				context.abort();
		}
	}
}
