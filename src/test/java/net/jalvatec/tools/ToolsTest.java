/*
 * Exercises the command-line tools against the installed database: Help's listing of tools, what
 * BatchInstall left behind, Update re-creating the dbcached table, and SplitMetadata splitting a
 * delimited metadata value. Each test gets a fresh Context opened after Installation.ensure and
 * UnitTestSupport.before, and tearDown aborts it, so uncommitted work is dropped. dropDbcached and
 * the metadata inserts commit, so their effects outlast the test.
 */
package net.jalvatec.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.jalvatec.Installation;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.core.ConfigurationManager;
import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.dspace.eperson.Group;
import org.dspace.storage.rdbms.DatabaseManager;
import org.dspace.storage.rdbms.TableRow;
import org.dspace.storage.rdbms.TableRowIterator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ToolsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Installation.ensure();
		UnitTestSupport.before();
		context = new Context();
	}

	@After
	public void tearDown() {
		// Aborting rather than completing discards whatever a test left uncommitted.
		context.abort();
	}

	@Test
	public void helpPrintsEveryTool() throws Exception {
		String out = Installation.output(new Installation.Main() {
			public void run() throws Exception {
				Help.main(new String[0]);
			}
		});
		for (String tool : new String[] { "BatchInstall", "Update", "SplitMetadata", "BSIndexer" }) {
			assertTrue(out.contains("dsrun net.jalvatec.tools." + tool));
		}
	}

	@Test
	public void batchInstallCreatesAdministratorWebappSettingAndOrganization() throws Exception {
		EPerson admin = EPerson.findByEmail(context, "admin@localhost");
		assertNotNull(admin);
		assertTrue(Group.find(context, 1).isMember(admin));
		// BatchInstall is expected to write the dspace.dir setting into the copied web.xml as a
		// param-value.
		assertTrue(Utility.file2String(new File(Installation.WEBROOT, "WEB-INF/web.xml").getPath()).contains(
				"<param-value>" + ConfigurationManager.getProperty("dspace.dir") + "</param-value>"));
		Community community = Community.findAllTop(context)[0];
		assertEquals("Institutional Repository", community.getMetadata("name"));
		assertNotNull(community.getHandle());
		Collection collection = community.getCollections()[0];
		assertEquals("Papers", collection.getMetadata("name"));
		assertNotNull(collection.getHandle());
	}

	private boolean dbcachedExists() throws Exception {
		return DatabaseManager.querySingle(context,
				"SELECT COUNT(*) AS n FROM information_schema.tables WHERE table_name='dbcached'").getLongColumn("n") == 1;
	}

	private void dropDbcached() throws Exception {
		// The two statements run as one update and are committed at once, so the drop is not
		// undone when tearDown aborts the context.
		DatabaseManager.updateQuery(context, "DROP TABLE dbcached; DROP SEQUENCE dbcached_seq");
		context.commit();
	}

	@Test
	public void updateRunsOneScriptOrTheWholeInitialization() throws Exception {
		String usage = Installation.output(new Installation.Main() {
			public void run() throws Exception {
				Update.main(new String[] { "--help" });
			}
		});
		assertTrue(usage.contains("Usage: dsrun net.jalvatec.tools.Update"));

		// Dropping first makes the check meaningful: only the re-creation by the named script, or
		// later by the full run with no arguments, can make dbcachedExists true again.
		dropDbcached();
		Update.main(new String[] { "dbcached.sql" });
		assertTrue(dbcachedExists());

		dropDbcached();
		Update.main(new String[0]);
		assertTrue(dbcachedExists());
	}

	/**
	 * Joins every text_value of the field on the item with '|' in sorted order and splits it back;
	 * for example, rows a and b give "a|b|" and then {"a","b"}, because split drops the trailing
	 * empty string, while no rows give {""}.
	 */
	private String[] values(int field, int item) throws Exception {
		TableRowIterator rows = DatabaseManager.query(context,
				"SELECT text_value FROM metadatavalue WHERE metadata_field_id=? AND item_id=? ORDER BY text_value", field, item);
		StringBuilder result = new StringBuilder();
		while (rows.hasNext()) {
			result.append(rows.next().getStringColumn("text_value")).append('|');
		}
		rows.close();
		return result.toString().split("\\|");
	}

	@Test
	public void splitMetadataSplitsMultipleValuesOnly() throws Exception {
		int field = DatabaseManager.querySingle(context,
				"SELECT metadata_field_id FROM metadatafieldregistry WHERE element='subject'").getIntColumn("metadata_field_id");
		// item_id is the value's length, so "a;b" lands on item 3 and "single" on item 6, keeping
		// each value on its own item to check separately.
		for (String value : new String[] { "a;b", "single" }) {
			TableRow row = DatabaseManager.create(context, "metadatavalue");
			row.setColumn("item_id", value.length());
			row.setColumn("metadata_field_id", field);
			row.setColumn("text_value", value);
			row.setColumn("place", 1);
			DatabaseManager.update(context, row);
		}
		context.commit();

		// Passes the separator ';' and the id of the subject field to split.
		SplitMetadata.main(new String[] { ";", String.valueOf(field) });

		// "a;b" must become two values on item 3, while the undelimited value on item 6 stays one.
		assertArrayEquals(new String[] { "a", "b" }, values(field, 3));
		assertArrayEquals(new String[] { "single" }, values(field, 6));
	}
}
