/*
 * Builds full-text index entries for every bitstream in the repository. The only argument is a
 * Spring XML file, from which the bean named "FulltextIndexer" is taken as the indexer. If that
 * bean is missing or disabled the tool stops before opening a database context. Otherwise it opens
 * a DSpace context with authorisation off, passes each bitstream to the indexer, and prints a
 * running count. It then aborts the context.
 */
package net.jalvatec.tools;

import java.sql.SQLException;

import net.jalvatec.web.logic.FulltextIndexerInf;
import net.jalvatec.web.utils.FormatPrinter;
import net.jalvatec.web.utils.Utility;

import org.dspace.content.Bitstream;
import org.dspace.core.Context;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class BSIndexer
{
	public static void main(String[] args)
	{
		if (args.length != 1)
		{
			Utility.printInfo("Usage: dsrun net.jalvatec.tools.BSIndexer spring-beans-xml");
			System.exit(0);
		}
		String xmlPath = args[0];
		
		ApplicationContext ctx = new FileSystemXmlApplicationContext(xmlPath);
		FulltextIndexerInf indexer = (FulltextIndexerInf)ctx.getBean("FulltextIndexer");
		// getBean throws rather than returning null for an unknown name, so the null check only
		// guards a bean that is itself null.
		if (indexer == null || !indexer.getEnable())
		{
			Utility.printInfo("Fulltext indexer is not enabled.");
			return;
		}
		
		Context context = null;
		try
		{
			context = new Context();
			// With authorisation off, findAll and the indexer can read every bitstream without a
			// logged-in user.
			context.turnOffAuthorisationSystem();
			
			Bitstream[] bits = Bitstream.findAll(context);
			int total = bits.length;
			FormatPrinter fp = new FormatPrinter("Index...  ");
			int idx = 0;
			for (Bitstream bit : bits)
			{
				idx ++;
				indexer.indexContent(context, bit, false);
				// Progress is printed as position over total, for example "3/10" after the third
				// of ten bitstreams.
				fp.print(String.format("%d/%d", idx, total));
			}
			fp.println();
			
			Utility.printInfo("All bitstream has been processed.");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// isValid is checked so that abort only runs on a context that is still open.
			if (context != null && context.isValid())
				context.abort();
		}
	}
}
