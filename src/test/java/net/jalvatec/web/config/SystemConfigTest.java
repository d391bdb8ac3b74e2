/*
 * Checks SystemConfig lookups of export headers and properties, and ViewerConfig's lists of
 * templates per page and token.
 */
package net.jalvatec.web.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Properties;

import net.jalvatec.web.logic.ViewerConfig;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.junit.Test;

public class SystemConfigTest {

	@Test
	public void exportHeadersAndProperties() throws Exception {
		UnitTestSupport.before();
		SystemConfig config = Utility.getSystemConfig();
		// A configured format gives its content type and disposition headers in that order; pdf
		// has none and gives null.
		assertArrayEquals(new String[] { "text/csv", "attachment; filename=export.csv" }, config.getExportHeader("CSV"));
		assertNull(config.getExportHeader("pdf"));
		assertEquals("false", Utility.getSysConfigProperty("ignoreevent"));
		// A missing property gives an empty string, not null.
		assertEquals("", config.getProperties("missing"));
	}

	@Test
	public void viewerConfigLoadsPageTokens() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("item.viewer", "pdf.vm");
		// ViewerConfig is a single shared instance, so anything loaded here stays for later users
		// of it.
		ViewerConfig viewer = ViewerConfig.getInstance();
		viewer.load(properties);
		viewer.add("item", "viewer", "image.vm");
		// Loaded and added templates go into one list in that order; a token with nothing
		// registered gives an empty list.
		assertEquals(Arrays.asList("pdf.vm", "image.vm"), viewer.get("item", "viewer"));
		assertTrue(viewer.get("item", "none").isEmpty());
	}
}
