/*
 * Checks the plugins PluginManager loads when the webapp starts: the core plugin first, then the
 * listed sample and the annotated one. It also checks lookup by name and by index, and the order
 * in which transmit reaches the plugins.
 */
package net.jalvatec.web.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Properties;

import net.jalvatec.Installation;
import net.jalvatec.plugin.SamplePlugin;

import org.junit.Test;

public class PluginManagerTest {

	@Test
	public void corePluginFirstThenListedAndAnnotatedOnes() throws Exception {
		Installation.startWebapp();
		PluginManager manager = PluginManager.getInstance();
		// Exactly three plugins; index 3 is out of range, as checked below.
		assertEquals(3, manager.size());
		assertEquals("Frameworks Plugin", manager.get(0).getName());
		assertEquals("Sample Plugin", manager.get(1).getName());
		assertEquals(SamplePlugin.Annotated.class, manager.findByName("Annotated Plugin").getClass());
		// An unknown name gives null rather than an exception.
		assertNull(manager.findByName("Missing Plugin"));
		try {
			manager.get(3);
			fail();
		} catch (IndexOutOfBoundsException e) {
		}

		SamplePlugin.transmitted.clear();
		// With a count of 2, both sample plugins receive round 0 and then round 1, one plugin
		// after the other within each round.
		manager.tranmit(null, new Properties(), 2);
		assertEquals(Arrays.asList("Sample Plugin 0", "Annotated Plugin 0", "Sample Plugin 1", "Annotated Plugin 1"),
				SamplePlugin.transmitted);
	}
}
