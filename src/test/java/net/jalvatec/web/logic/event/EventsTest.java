/*
 * Checks the events fired through EventManager. A submission fires codes 100 and 101 for a new
 * item, or 100 and 102 when it replaces an item. A new session fires 10003 and carries its
 * HttpSessionEvent under "hse". DSpace events from a commit reach consumers added to EventManager.
 * One listener, attached once for the class, records every IRP event in a static list.
 */
package net.jalvatec.web.logic.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;

import net.jalvatec.Installation;
import net.jalvatec.web.listener.TickCount;
import net.jalvatec.web.logic.ItemQuickSubmitter;
import net.jalvatec.web.utils.UnitTestSupport;

import org.dspace.content.Item;
import org.dspace.core.Context;
import org.dspace.event.Consumer;
import org.dspace.event.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class EventsTest {

	/**
	 * Static and package-visible so that EventsIgnoredTest can use it too; it is cleared before
	 * each test.
	 */
	static final List<IrpEvent> received = new ArrayList<IrpEvent>();

	/**
	 * Filled by every Recorder; it is cleared only where a test reads it.
	 */
	static final List<Event> consumed = new ArrayList<Event>();

	private Context context;

	@BeforeClass
	public static void environment() throws Exception {
		Installation.ensure();
		UnitTestSupport.before();
		// Attached once for the class, so it keeps recording across tests and needs setUp to clear
		// the list.
		EventManager.getInstance().attachEvent(new EventInf() {
			public void dispath(IrpEvent event) {
				received.add(event);
			}
		});
	}

	/**
	 * A consumer of EventManager that keeps the DSpace events it is handed.
	 */
	public static class Recorder implements Consumer {
		public void initialize() {
		}

		public void consume(Context ctx, Event event) {
			consumed.add(event);
		}

		public void end(Context ctx) {
		}

		public void finish(Context ctx) {
		}
	}

	@Before
	public void setUp() throws Exception {
		received.clear();
		context = Installation.adminContext();
	}

	@After
	public void tearDown() {
		context.abort();
	}

	/**
	 * Submits an item with the given title and nothing else added, replacing the item of the same
	 * title when duplicate is true.
	 */
	private Item submit(String title, boolean duplicate) throws Exception {
		ItemQuickSubmitter submitter = Installation.submitter(context, title);
		submitter.setDuplicate(duplicate);
		return submitter.submit(context);
	}

	/**
	 * The codes of the events received so far, in the order they were fired.
	 */
	private int[] codes() {
		int[] result = new int[received.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = received.get(i).getCode();
		}
		return result;
	}

	@Test
	public void submitFiresAddThenInstallAndUpdateForADuplicate() throws Exception {
		Item item = submit("Events of a submission", false);
		assertArrayEquals(new int[] { 100, 101 }, codes());
		// The second event carries the submitted item under "item", along with the context used to
		// submit it.
		assertSame(item, received.get(1).getObject("item"));
		assertSame(context, received.get(1).getContext());

		received.clear();
		Item replaced = submit("Events of a submission", true);
		assertEquals(item.getID(), replaced.getID());
		// The second submission of the same title replaces the item, and its second code changes
		// from 101 to 102.
		assertArrayEquals(new int[] { 100, 102 }, codes());
	}

	@Test
	public void sessionStartFires10003() {
		MockHttpSession session = new MockHttpSession();
		// Creating a session fires one event with code 10003, whose "hse" object wraps this same
		// session.
		new TickCount().sessionCreated(new HttpSessionEvent(session));
		assertEquals(1, received.size());
		assertEquals(10003, received.get(0).getCode());
		assertSame(session, ((HttpSessionEvent) received.get(0).getObject("hse")).getSession());
	}

	@Test
	public void dspaceCommitReachesIrpConsumers() throws Exception {
		// A consumer added here stays in EventManager after this test ends.
		EventManager.getInstance().addConsumer(new Recorder());
		consumed.clear();
		Item item = submit("Events reaching consumers", false);
		assertNotNull(item);
		boolean installed = false;
		for (Event event : consumed) {
			// Looks for an INSTALL event whose subject is the new item; other events in the list
			// are allowed.
			installed |= event.getEventType() == Event.INSTALL && event.getSubjectID() == item.getID();
		}
		assertTrue(installed);
	}
}
