/*
 * Checks that MetadataManager registers a metadata field once and then finds its ID by its dotted
 * name. All of this runs in an admin context that is aborted at the end.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import net.jalvatec.Installation;

import org.dspace.core.Context;
import org.junit.Test;

public class MetadataManagerTest {

	@Test
	public void registersAFieldOnceAndFindsItsId() throws Exception {
		Installation.ensure();
		Context context = Installation.adminContext();
		try {
			// Returns -1 for a name that is not registered yet.
			assertEquals(-1, MetadataManager.getFieldIdFromMetadata(context, "dc.coverage.spatial"));
			Field field = new Field("dc.coverage.spatial", "spatial", "__spatial");
			MetadataManager.registerMetadataField(context, field);
			int id = MetadataManager.getFieldIdFromMetadata(context, "dc.coverage.spatial");
			assertTrue(id > 0);
			// Registering the same field again returns no error and keeps the ID found before.
			MetadataManager.registerMetadataField(context, field);
			assertEquals(id, MetadataManager.getFieldIdFromMetadata(context, "dc.coverage.spatial"));
			try {
				// A name made of the schema part alone makes the lookup throw SQLException rather
				// than return -1.
				MetadataManager.getFieldIdFromMetadata(context, "dc");
				fail();
			} catch (SQLException e) {
			}
		} finally {
			context.abort();
		}
	}
}
