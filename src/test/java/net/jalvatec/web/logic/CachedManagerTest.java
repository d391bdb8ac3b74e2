/*
 * Covers both sides of CachedManager: values kept in the dbcached table with their time, read as
 * int or string with defaults, and the in-memory map cleared by key prefix.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Properties;

import net.jalvatec.Installation;
import net.jalvatec.web.content.DBcached;

import org.dspace.core.Context;
import org.junit.Test;

public class CachedManagerTest {

	@Test
	public void databaseValuesWithTimeAndDefaults() throws Exception {
		Installation.ensure();
		CachedManager.storeIntToDBcached("visits", 7);
		CachedManager.storeStringToDBcached("motto", "open access");
		Context context = new Context();
		try {
			Properties time = new Properties();
			assertEquals(7, CachedManager.getIntAndTimeFromDBcached(context, "visits", 0, time));
			// The AndTime getters put the row's time into the given Properties under TIME.
			assertNotNull(time.get("TIME"));
			assertEquals("open access", CachedManager.getStringAndTimeFromDBcached(context, "motto", time));
			assertEquals(5, CachedManager.getIntFromDBcached(context, "missing", 5));
			// A stored value that is not a number, such as open access, falls back to the default
			// 9, just as a missing key falls back to 5.
			assertEquals(9, CachedManager.getIntFromDBcached(context, "motto", 9));
			assertNull(CachedManager.getStringFromDBcached(context, "missing"));

			DBcached row = DBcached.find(context, "visits");
			assertEquals("7", row.getContent());
			row.setContent("8");
			row.setDate(new Date());
			row.update();
			// After the row is updated to 8, reading it through CachedManager in the same context
			// gives 8.
			assertEquals(8, CachedManager.getIntFromDBcached(context, "visits", 0));
			row.delete();
			assertNull(DBcached.find(context, "visits"));
		} finally {
			context.abort();
		}
	}

	@Test
	public void memoryResetByPrefix() {
		CachedManager.setValue("browse.author", 1);
		CachedManager.setValue("browse.title", 2);
		CachedManager.setValue("license", 3);
		// Only keys starting with browse. are removed, so license keeps 3.
		CachedManager.resetStartsWith("browse.");
		assertNull(CachedManager.getValue("browse.author"));
		assertNull(CachedManager.getValue("browse.title"));
		assertEquals(3, CachedManager.getValue("license"));
	}
}
