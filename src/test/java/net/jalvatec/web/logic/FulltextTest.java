/*
 * Tests the full-text index through Querier on items submitted with a text file by
 * ItemQuickSubmitter as the installed administrator. One test checks that an installed item is
 * found, is found within its collection and community but not in another collection, and leaves
 * the index when its file is removed. Another checks paging and ordering by handle, and another
 * rebuilds a deleted index with BSIndexer and checks its enable switch. The web application is
 * started once for the class; each test's context is aborted afterwards, though anything committed
 * stays.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jalvatec.Installation;
import net.jalvatec.tools.BSIndexer;
import net.jalvatec.web.utils.Utility;

import org.apache.lucene.document.Document;
import org.dspace.content.Bitstream;
import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.content.FormatIdentifier;
import org.dspace.content.Item;
import org.dspace.content.WorkspaceItem;
import org.dspace.core.ConfigurationManager;
import org.dspace.core.Context;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.FileSystemUtils;

public class FulltextTest {

	private Context context;

	private Collection collection;

	@BeforeClass
	public static void environment() throws Exception {
		Installation.startWebapp();
	}

	@Before
	public void setUp() throws Exception {
		context = Installation.adminContext();
		collection = Collection.findAll(context)[0];
	}

	@After
	public void tearDown() {
		context.abort();
	}

	/**
	 * Submits an item with the title and a text file named after it that holds the given text.
	 */
	private Item submit(String title, String text) throws Exception {
		ItemQuickSubmitter submitter = Installation.submitter(context, title);
		submitter.addBitstream(title + ".txt", new ByteArrayInputStream(text.getBytes("UTF-8")), null);
		return submitter.submit(context);
	}

	private List<String> handles(String query, int offset, int count, String order) throws Exception {
		List<Document> docs = new ArrayList<Document>();
		// Fills docs with one page sorted by the handle field in the given order; the returned
		// count is not used.
		Querier.findFulltextItems(context, query, null, offset, count, docs, "handle", order, null);
		List<String> result = new ArrayList<String>();
		for (Document doc : docs) {
			result.add(doc.get("handle"));
		}
		return result;
	}

	@Test
	public void installedItemIsIndexedScopedAndUnindexedWhenItsFileIsDeleted() throws Exception {
		Item item = submit("Indexed on install", "the aword of a text");
		List<Document> docs = new ArrayList<Document>();
		// The return value 1 is the hit count, and docs holds the matched document with its
		// handle.
		assertEquals(1, Querier.findFulltextItems(context, "aword", 0, 10, docs));
		assertEquals(item.getHandle(), docs.get(0).get("handle"));

		Community community = collection.getCommunities()[0];
		Collection other = community.createCollection();
		context.commit();
		// Scoping to the item's collection or to its community finds it, while the new empty
		// collection under the same community finds nothing.
		assertEquals(1, Querier.findFulltextItems(context, "aword", collection, 0, 10, null));
		assertEquals(1, Querier.findFulltextItems(context, "aword", community, 0, 10, null));
		assertEquals(0, Querier.findFulltextItems(context, "aword", other, 0, 10, null));

		context.turnOffAuthorisationSystem();
		Utility.removeBitstream(context, item.getBundles("ORIGINAL")[0].getBitstreams()[0]);
		context.commit();
		// After the file is removed and the change committed, the word no longer matches anything.
		assertEquals(0, Querier.findFulltextItemsCount(context, "aword"));
	}

	@Test
	public void searcherPagesAndSorts() throws Exception {
		List<String> all = Arrays.asList(submit("Page one", "pageword").getHandle(),
				submit("Page two", "pageword").getHandle(), submit("Page three", "pageword").getHandle());
		// Sorted as strings to match the ascending handle order of the search.
		Collections.sort(all);
		assertEquals(3, Querier.findFulltextItemsCount(context, "pageword"));
		assertEquals(all, handles("pageword", 0, 10, "asc"));
		// Offset 1 with count 1 gives the middle handle; desc with count 2 gives the last two
		// handles in reverse.
		assertEquals(Arrays.asList(all.get(1)), handles("pageword", 1, 1, "asc"));
		assertEquals(Arrays.asList(all.get(2), all.get(1)), handles("pageword", 0, 2, "desc"));
	}

	@Test
	public void bsIndexerIndexesEveryBitstreamUnlessDisabled() throws Exception {
		// A bitstream in a workspace item that is never installed, left in the repository while
		// BSIndexer runs.
		Bitstream unfinished = WorkspaceItem.create(context, collection, false).getItem().createBundle("ORIGINAL")
				.createBitstream(new ByteArrayInputStream("draftword".getBytes("UTF-8")));
		unfinished.setName("unfinished.txt");
		unfinished.setFormat(FormatIdentifier.guessFormat(context, unfinished));
		unfinished.update();
		context.commit();
		submit("Batch indexed", "batchword");
		FileSystemUtils.deleteRecursively(new File(ConfigurationManager.getProperty("dspace.dir"), "fulltext"));
		// With the index directory deleted, the count drops to 0, so only BSIndexer's rebuild can
		// make the item findable again.
		assertEquals(0, Querier.findFulltextItemsCount(context, "batchword"));

		String out = Installation.output(new Installation.Main() {
			public void run() {
				BSIndexer.main(new String[] { "target/classes/springMVC.xml" });
			}
		});
		// The run is checked through its printed completion line and then by finding the batch
		// word again.
		assertTrue(out.contains("All bitstream has been processed."));
		assertEquals(1, Querier.findFulltextItemsCount(context, "batchword"));

		File disabled = new File("target/springMVC-disabled.xml");
		// A copy of the Spring configuration with enable switched to false; BSIndexer then prints
		// only the not-enabled line.
		Utility.string2File(Utility.file2String("target/classes/springMVC.xml").replace(
				"<property name=\"enable\" value=\"true\"/>", "<property name=\"enable\" value=\"false\"/>"), disabled.getPath());
		out = Installation.output(new Installation.Main() {
			public void run() {
				BSIndexer.main(new String[] { "target/springMVC-disabled.xml" });
			}
		});
		assertEquals("- Fulltext indexer is not enabled.\n", out);
	}

	@Test
	public void textFilterMatchesItsSuffixes() {
		FulltextTextFilter filter = new FulltextTextFilter();
		filter.setMatchSuffix(Arrays.asList("txt"));
		// Matching ignores case, so TXT matches the suffix txt.
		assertTrue(filter.matched("TXT"));
		assertFalse(filter.matched("pdf"));
	}
}
