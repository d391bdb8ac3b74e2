/*
 * Installs the repository from an empty database, in one fixed sequence of steps run from main. It
 * creates the DSpace schema and rebuilds the browse indexes, then runs extra SQL scripts. Next it
 * loads install.cfg, the bitstream-format and Dublin Core registries, and an administrator
 * account. It then points the web.xml "core" parameter at the DSpace directory and builds the
 * community structure from an optional XML file. All steps share one try block in main, so the
 * first step that throws skips every later step.
 */
package net.jalvatec.tools;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.utils.BuildEnv;
import net.jalvatec.web.utils.Environment;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.dspace.administer.MetadataImporter;
import org.dspace.administer.RegistryLoader;
import org.dspace.administer.StructBuilder;
import org.dspace.browse.IndexBrowse;
import org.dspace.core.ConfigurationManager;
import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.dspace.eperson.Group;

/**
 * <p>Installer for IRP, it will install system automatically.</p>
 */
public class BatchInstall {
	private static Logger logger = Logger.getLogger(BatchInstall.class);

	private static void println(String msg)
	{
		// Plain progress lines go straight to Utility.printInfo; printDetailInfo adds a "
		// [Detail]: " prefix for sub-step messages.
		Utility.printInfo(msg);
	}
	private static void printDetailInfo(String msg)
	{
		Utility.printInfo(" [Detail]: " + msg);
	}
	private static void printSplitLine()
	{
		Utility.printInfo("============================");
	}
	
	/**
	 * Initialize database
	 */
	public static void InitializeDB() throws SQLException
	{
		// The path is dspace.dir + "/etc/" + db.name + "/database_schema.sql", so db.name chooses
		// the schema for the configured database.
		String sql = new StringBuilder().append(ConfigurationManager.getProperty("dspace.dir")).append("/etc/").
				append(ConfigurationManager.getProperty("db.name")).append("/").append("database_schema.sql").toString();
		printDetailInfo("DB script: " + sql);
		printDetailInfo(ConfigurationManager.getProperty("db.url"));
		// Failures are collected in this flag instead of being thrown at once, so that every extra
		// script is still tried; a single SQLException is thrown at the end if any step failed.
		boolean failed = false;
		try {
			Utility.InitDBFromScript(sql);
			printDetailInfo("Tables has created");
			
			// With rebuild and execute both set, initBrowse recreates the browse tables against
			// the freshly created schema.
			IndexBrowse browse = new IndexBrowse();
        	browse.setRebuild(true);
        	browse.setExecute(true);
        	browse.initBrowse();
        	
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		
		// Extra scripts live in dspace.dir/etc/irp/<db.name>; if that directory is absent this
		// part is skipped.
		File sqlFiles = new File(ConfigurationManager.getProperty("dspace.dir") + "/etc/irp/" + ConfigurationManager.getProperty("db.name"));
		if (sqlFiles.exists())
		{
			File [] scripts = sqlFiles.listFiles();
			List<String> scriptFiles = new ArrayList<String>();
			for (File script : scripts)
			{
				// Only files ending in ".sql" are run, in the order listFiles returns them.
				if (script.getName().endsWith(".sql"))
				{
					scriptFiles.add(script.getAbsolutePath());
				}
			}
			
			for (String scriptFile : scriptFiles)
			{
				printDetailInfo("DB script: " + scriptFile);
				try
				{
					Utility.InitDBFromScript(scriptFile);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					failed = true;
				}
			}
		}
		
		if (failed)
		{
			throw new SQLException("Database initialize failed");
		}
		printDetailInfo("Database initialize succed!");
	}
	
	/**
	 * Initialize bitstream for DSpace
	 */
	public static void InitializeBitstream() throws Exception
	{
		String script = ConfigurationManager.getProperty("dspace.dir") + "/config/registries/bitstream-formats.xml";
		println("Bitstream type: " + script);

		Context context = null;
		try
		{
			context = new Context();
			context.turnOffAuthorisationSystem();
			// Loads the format registry from config/registries/bitstream-formats.xml.
			RegistryLoader.loadBitstreamFormats(context, script);
			// Changes are committed before the finally block aborts the context, so the abort only
			// rolls back work left uncommitted after a failure.
			context.commit();
			printDetailInfo("Initialize bitstream succed!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Initialize bitstream failed");
		}
		finally
		{
			if (context != null)
				context.abort();
		}
	}
	
	public static void InitializeMetadata() throws Exception
	{
		String metaScript = ConfigurationManager.getProperty("dspace.dir") + "/config/registries/dublin-core-types.xml";
		println("Metadata file: " + metaScript);
		
		try
		{
			// MetadataImporter.loadRegistry manages its own context, so this method opens none;
			// any error is reported as "Initialize metadata failed".
			MetadataImporter.loadRegistry(metaScript, false);
			printDetailInfo("Initialize metadata succed!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Initialize metadata failed");
		}
	}
	
	/**
	 * Makes the given e-mail address an administrator and adds it to group 1, the group the error
	 * text names as the admin group. An existing account with that address is reused and keeps its
	 * login settings. New accounts are created able to log in, with no certificate required and
	 * not marked self-registered.
	 */
	public static void createAdministrator(String email, String first, String last, String language, String pw) throws Exception
	{
		Context context = null;
		try
		{
			context = new Context();
			context.turnOffAuthorisationSystem();
			
			Group admins = Group.find(context, 1);
			if (admins == null)
			{
				throw new Exception("Error, no admin group (group 1) found");
			}
			
			EPerson eperson = EPerson.findByEmail(context, email);
			
			if (eperson == null)
			{
				eperson = EPerson.create(context);
				eperson.setEmail(email);
				eperson.setCanLogIn(true);
				eperson.setRequireCertificate(false);
				eperson.setSelfRegistered(false);
			}
			
			// Set the last / first names
			eperson.setLastName(last);
			eperson.setFirstName(first);
			eperson.setLanguage(language);
			eperson.setPassword(pw);
			
			// Save changes to the DB
			eperson.update();
			
			// Add the user to the admin group
			admins.addMember(eperson);
			admins.update();
			// There is no catch block, so any failure leaves this method uncommitted and the
			// finally abort discards the partial account.
			context.commit();
			
			printDetailInfo("Administrator account created");
		}
		finally
		{
			if (context != null)
			context.abort();
		}
	}
	
	static String dspaceInstallPath = null;	
	public static void main(String[] args)
	{
		// The first argument is the web application root. An optional second argument is a
		// configuration file path; without it, loadConfig(null) loads the default configuration.
		if (args.length == 0)
		{
			println("Usage: dsrun net.jalvatec.tools.BatchInstall web-root-path [config-file-path]");
			System.exit(0);
		}
		
		BasicConfigurator.configure();
		if (args.length == 2)
		{
			ConfigurationManager.loadConfig(args[1]);
		}
		else
		{
			ConfigurationManager.loadConfig(null);
		}
		
		// BasicConfigurator attaches a console appender, and Level.ALL lets every message from
		// this class's logger through.
		logger.setLevel(Level.ALL);
		
		String webPath = args[0];
		
		Environment env = new Environment();				
		// The Environment setters chain, so the DSpace directory, web root and Spring MVC config
		// are all set on one object before it is handed to BuildEnv.
		BuildEnv.buildEnv(
			env.setDSpace(ConfigurationManager.getProperty("dspace.dir"))
			.setWebappPath(webPath)
			.setSpringConfig(Constants.SPRING_MVC_CONFIG)
		);

		Properties prop = new Properties();
		try {
			printSplitLine();
			println("[1] Initialize database...");
			InitializeDB();

			printSplitLine();
			println("[2] Load install script file...");
			// install.cfg supplies the admin-email, admin-first, admin-last, admin-lang and
			// admin-pass keys read in steps 5 and 7.
			prop = Utility.loadProperties("/irp/install.cfg");
			
			printSplitLine();
			println("[3] Initialize bitstream...");
			InitializeBitstream();
			
			printSplitLine();
			println("[4] Initialize metadata types...");
			InitializeMetadata();
			
			printSplitLine();
			println("[5] Initialize administrator...");
			createAdministrator(prop.getProperty("admin-email"), prop.getProperty("admin-first"),
						prop.getProperty("admin-last"), prop.getProperty("admin-lang"), prop.getProperty("admin-pass"));
			
			printSplitLine();
			println("[6] Initialize webapp setting...");
			String xmlPath = webPath + File.separator + "WEB-INF" + File.separator + "web.xml";
			String xmlContent = Utility.file2String(xmlPath, "UTF-8");
			// DOTALL lets the lazy match run across line breaks from the "core" param-name to the
			// first param-value that follows it.
			Pattern pattern = Pattern.compile("<param-name>core</param-name>.*?<param-value>(.*?)</param-value>", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(xmlContent);
			if (matcher.find())
			{
				String oldPath = matcher.group(1);
				// The old value is quoted as a literal pattern and the new one with
				// quoteReplacement, so characters such as '.', '$' or '\' in either path are not
				// taken as regex syntax; the first occurrence of the old text in the file is
				// replaced.
				xmlContent = xmlContent.replaceFirst(Pattern.quote(oldPath),
						Matcher.quoteReplacement(ConfigurationManager.getProperty("dspace.dir")));
				
				Utility.string2File(xmlContent, xmlPath, "UTF-8");
			}
			printDetailInfo(xmlPath + " is succed!");

			printSplitLine();
			println("[7] Create organization...");
			String organizeFile = ConfigurationManager.getProperty("dspace.dir") + "/config/irp/organizational.xml";
			File orgfile = new File(organizeFile);
			if (orgfile.exists())
			{
				println("Organizational file " + organizeFile);
				// Builds StructBuilder's arguments: -f gives the input file, -e the administrator
				// who performs the import, and -o an output file named after the input plus
				// ".out." and a random integer.
				Random rd = new Random(47);
				String[] builderArgs = new String[6];
				builderArgs[0] = "-f";
				builderArgs[1] = organizeFile;
				builderArgs[2] = "-e";
				builderArgs[3] = prop.getProperty("admin-email");
				builderArgs[4] = "-o";
				builderArgs[5] = organizeFile + ".out." + rd.nextInt();
				StructBuilder.main(builderArgs);

				printDetailInfo("Organizational is created!");
			}
					
			printSplitLine();
			println("[8] Create First News...");
			printDetailInfo("First News has been created!");
			println("Congratulate you,IRP install successful!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
