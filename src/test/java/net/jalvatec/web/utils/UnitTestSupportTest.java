/*
 * Checks that UnitTestSupport.before switches to the debug setup read from the test properties.
 * That setup sets the template suffix (".vm" unless another is passed), the webapp path and the
 * DSpace path, and it loads no plugins.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertEquals;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.plugin.PluginManager;

import org.dspace.core.ConfigurationManager;
import org.junit.Test;

public class UnitTestSupportTest {

	@Test
	public void debugModelFromTestProperties() throws Exception {
		// The suffix passed in replaces the default; calling before() again restores ".vm".
		UnitTestSupport.before(".html");
		assertEquals(".html", Public.Suffix);
		UnitTestSupport.before();
		assertEquals(".vm", Public.Suffix);
		assertEquals("src/main/webapp", Public.WebappPath);
		assertEquals(ConfigurationManager.getProperty("dspace.dir"), Public.DspacePath);
		// No plugins are loaded in this setup, unlike after Installation.startWebapp.
		assertEquals(0, PluginManager.getInstance().size());
	}
}
