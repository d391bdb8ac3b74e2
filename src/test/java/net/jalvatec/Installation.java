package net.jalvatec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.ServletContextEvent;

import net.jalvatec.tools.BatchInstall;
import net.jalvatec.web.listener.StartupListener;
import net.jalvatec.web.logic.ItemQuickSubmitter;
import net.jalvatec.web.utils.Utility;

import org.dspace.content.Collection;
import org.dspace.core.ConfigurationManager;
import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.FileSystemUtils;

/**
 * Test support: a fresh DSpace database installed by BatchInstall once per build (system property
 * build.started), and the standard output of a tool's main.
 */
public class Installation {

	/**
	 * Like Runnable, but run may throw checked exceptions.
	 */
	public interface Main {
		void run() throws Exception;
	}

	public static final File WEBROOT = new File("target/webroot");

	private static final File MARKER = new File("target/installed");

	/**
	 * Install unless this build has installed already.
	 */
	public static void ensure() throws Exception {
		// The marker file holds the build.started value of the last install, so all tests of one
		// build share one install and the next build reinstalls.
		String build = System.getProperty("build.started", "");
		if (!build.equals(Utility.file2String(MARKER.getPath()))) {
			reinstall();
			// The marker is written only after reinstall returns, so a failed install is tried
			// again by the next caller.
			Utility.string2File(build, MARKER.getPath());
		}
	}

	private static void reinstall() throws Exception {
		Connection connection = DriverManager.getConnection(ConfigurationManager.getProperty("db.url"),
				ConfigurationManager.getProperty("db.username"), ConfigurationManager.getProperty("db.password"));
		try {
			// This empties every table of the public schema; the DSpace directories below are
			// deleted too, so stored files and indexes match the empty database.
			connection.createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
		} finally {
			connection.close();
		}
		FileSystemUtils.deleteRecursively(new File(ConfigurationManager.getProperty("search.dir")));
		FileSystemUtils.deleteRecursively(new File(ConfigurationManager.getProperty("assetstore.dir")));
		FileSystemUtils.deleteRecursively(new File(ConfigurationManager.getProperty("dspace.dir"), "fulltext"));
		// BatchInstall is given the webroot and writes the dspace.dir setting into its web.xml, so
		// a fresh copy from the sources is placed there first.
		new File(WEBROOT, "WEB-INF").mkdirs();
		FileCopyUtils.copy(new File("src/main/webapp/WEB-INF/web.xml"), new File(WEBROOT, "WEB-INF/web.xml"));
		BatchInstall.main(new String[] { WEBROOT.getPath() });
	}

	/**
	 * Start the web application as its container does, with web.xml's core parameter.
	 */
	public static ServletContextEvent startWebapp() throws Exception {
		// Install first, so the listener starts against an installed database.
		ensure();
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("core", "target/dspace");
		ServletContextEvent event = new ServletContextEvent(servletContext);
		new StartupListener().contextInitialized(event);
		return event;
	}

	/**
	 * A Context of the installed administrator.
	 */
	public static Context adminContext() throws Exception {
		Context context = new Context();
		// admin@localhost is the administrator that BatchInstall creates.
		context.setCurrentUser(EPerson.findByEmail(context, "admin@localhost"));
		return context;
	}

	/**
	 * A submitter of an item with this title to the installed collection, with a licence.
	 */
	public static ItemQuickSubmitter submitter(Context context, String title) throws Exception {
		ItemQuickSubmitter submitter = new ItemQuickSubmitter(null);
		// Uses whichever collection findAll returns first.
		submitter.setCollection(Collection.findAll(context)[0]);
		submitter.addMetadata("dc.title", title);
		submitter.setLicense("licence");
		return submitter;
	}

	/**
	 * What a main prints on the standard output.
	 */
	public static String output(Main main) throws Exception {
		// System.out is restored in the finally block, so a failing main does not leave later
		// output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on and the encoding is UTF-8, which matches the decoding below.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}
}
