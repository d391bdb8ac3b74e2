/*
 * With the "ignoreevent" setting true, an IRP event fired at session start and a DSpace event
 * handed to IRP30Consumer reach neither the attached listener nor the added consumer. It reuses
 * the lists that EventsTest keeps, and clears them first.
 */
package net.jalvatec.web.logic.event;

import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.servlet.http.HttpSessionEvent;

import net.jalvatec.web.listener.TickCount;
import net.jalvatec.web.logic.IRP30Consumer;
import net.jalvatec.web.utils.BuildEnv;
import net.jalvatec.web.utils.Environment;
import net.jalvatec.web.utils.Utility;

import org.dspace.event.Event;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class EventsIgnoredTest {

	@Test
	public void nothingIsDispatchedWithIgnoreevent() throws Exception {
		// Builds a debug environment before the system configuration is changed.
		BuildEnv.buildEnv(new Environment().setDebugModel(true));
		Properties properties = new Properties();
		properties.setProperty("ignoreevent", "true");
		// The setting that is meant to stop dispatching to listeners and to consumers.
		Utility.getSystemConfig().setProperties(properties);

		// These lists are static and shared with EventsTest, so anything left in them would make
		// the checks below fail.
		EventsTest.received.clear();
		EventsTest.consumed.clear();
		EventManager.getInstance().attachEvent(new EventInf() {
			public void dispath(IrpEvent event) {
				EventsTest.received.add(event);
			}
		});
		EventManager.getInstance().addConsumer(new EventsTest.Recorder());

		new TickCount().sessionCreated(new HttpSessionEvent(new MockHttpSession()));
		// Hands a DSpace event straight to IRP30Consumer, the path a committed change would take.
		new IRP30Consumer().consume(null, new Event(Event.MODIFY, 2, 1, null));

		assertTrue(EventsTest.received.isEmpty());
		assertTrue(EventsTest.consumed.isEmpty());
	}
}
