/*
 * Sets up the runtime for unit tests from the classpath file /test.properties. It builds a
 * debug-mode Environment using the log config from ConfigurationManager and the "webpath"
 * property, registers a DebugConsumer with the EventManager, and sets Public.Suffix.
 */
package net.jalvatec.web.utils;

import java.io.IOException;
import java.util.Properties;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.consumer.DebugConsumer;
import net.jalvatec.web.logic.event.EventManager;

import org.dspace.core.ConfigurationManager;

public class UnitTestSupport {
	/**
	 * Before test operation
	 * 
	 * @param suffix
	 * @throws IOException
	 */
	public static void before(String suffix) throws IOException {
		Properties properties = Utility.loadProperties("/test.properties");

		Environment env = new Environment();

		BuildEnv.buildEnv(env.setDebugModel(true).setLogFile(ConfigurationManager.getProperty("log.init.config"))
				.setWebappPath(properties.getProperty("webpath")));

		EventManager.getInstance().addConsumer(new DebugConsumer());

		// The suffix argument wins, else the "suffix" property, else ".vm"; before() passes null,
		// so it takes one of the fallbacks.
		Public.Suffix = suffix == null ? (properties.getProperty("suffix") == null ? ".vm" : properties
				.getProperty("suffix")) : suffix;

		Utility.debug("- Loading Test config test.properties");
	}

	/**
	 * Before test operation
	 * 
	 * @throws IOException
	 */
	public static void before() throws IOException {
		before(null);
	}
}
