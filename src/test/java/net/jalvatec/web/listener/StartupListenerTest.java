/*
 * Follows the web application's life cycle: a stored total is read at startup, each new session
 * raises both the online count and the total, and shutdown writes the total back to dbcached.
 */
package net.jalvatec.web.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpSessionEvent;

import net.jalvatec.Installation;
import net.jalvatec.web.common.Public;
import net.jalvatec.web.logic.CachedManager;
import net.jalvatec.web.plugin.PluginManager;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class StartupListenerTest {

	@Test
	public void startupReadsTotalStartsPluginsAndShutdownStoresIt() throws Exception {
		Installation.ensure();
		// 41 stored under total should become Public.AllCount when the listener starts.
		CachedManager.storeIntToDBcached("total", 41);

		ServletContextEvent event = Installation.startWebapp();
		assertNotNull(Public.Context);
		assertEquals(41, Public.AllCount);
		assertEquals("Frameworks Plugin", PluginManager.getInstance().get(0).getName());
		assertTrue(((Map<?, ?>) CachedManager.getValue("license")).containsKey("default"));
		assertEquals(".vm", Public.Suffix);

		int online = Public.TickCount;
		HttpSessionEvent session = new HttpSessionEvent(new MockHttpSession());
		new TickCount().sessionCreated(session);
		assertEquals(online + 1, Public.TickCount);
		// Creating one session raises the online count by 1 and the total from 41 to 42;
		// destroying it lowers the online count but leaves the total.
		assertEquals(42, Public.AllCount);
		new TickCount().sessionDestroyed(session);
		assertEquals(online, Public.TickCount);

		new StartupListener().contextDestroyed(event);
		// contextDestroyed should store the total of 42 back under total.
		assertEquals(42, CachedManager.getIntFromDBcached("total", 0));
	}
}
