/*
 * Seeds three titled items with authors and one empty collection, then checks searching and
 * browsing over them. Querier finds and counts items by query, scope and sort. BrowserSupport
 * lists items by title, the values of the author index, an author's items and per-author counts.
 * Each test runs in a new Context with no user.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.jalvatec.Installation;
import net.jalvatec.web.utils.UnitTestSupport;

import org.dspace.browse.BrowseItem;
import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.content.DSpaceObject;
import org.dspace.content.Item;
import org.dspace.core.Context;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchBrowseTest {

	/**
	 * An empty collection in the same community as the seeded items, so a search scoped to it
	 * finds nothing.
	 */
	private static Collection other;

	private Context context;

	private Collection collection;

	@BeforeClass
	public static void environment() throws Exception {
		// The installation and the test environment must be ready before items are submitted.
		Installation.ensure();
		UnitTestSupport.before();
		Context context = Installation.adminContext();
		// Two items share "Browser, Z", so browsing by that author and counting give 2 and 1.
		String[][] items = { { "Zebra searched", "Browser, Z" }, { "Apple searched", "Browser, Z" },
				{ "Mango searched", "Another, M" } };
		for (String[] item : items) {
			ItemQuickSubmitter submitter = Installation.submitter(context, item[0]);
			submitter.addMetadata("dc.contributor.author", item[1]);
			submitter.submit(context);
		}
		// Creating a collection needs authorisation to be turned off, even for the admin context.
		context.turnOffAuthorisationSystem();
		other = Collection.findAll(context)[0].getCommunities()[0].createCollection();
		// Committing makes the items and the collection visible to the per-test contexts, which
		// are new and separate.
		context.complete();
	}

	@Before
	public void setUp() throws Exception {
		context = new Context();
		// The first collection found is taken to be the one the seeded items were submitted to.
		collection = Collection.findAll(context)[0];
	}

	@After
	public void tearDown() {
		context.abort();
	}

	/**
	 * Collects the titles of the first ten hits from offset 0; a null scope, sort or order is
	 * passed on unchanged.
	 */
	private List<String> titles(String query, DSpaceObject scope, String sort, String order)
			throws Exception {
		List<Item> items = new ArrayList<Item>();
		Querier.findItems(context, query, scope, 0, 10, items, sort, order, null);
		List<String> result = new ArrayList<String>();
		for (Item item : items) {
			result.add(item.getName());
		}
		return result;
	}

	@Test
	public void querierFindsByTitleInScopeAndSorted() throws Exception {
		// All three seeded titles contain "searched".
		assertEquals(3, Querier.findItemsCount(context, "searched"));
		assertEquals(Arrays.asList("Apple searched"), titles("title:apple", null, null, null));
		Community community = collection.getCommunities()[0];
		assertEquals(3, titles("searched", collection, null, null).size());
		assertEquals(3, titles("searched", community, null, null).size());
		// The collection is looked up again in this test's own context and not taken from the
		// class-level one.
		assertEquals(0, titles("searched", Collection.find(context, other.getID()), null, null).size());
		// Sorting by title in descending order gives Zebra, Mango, Apple, the reverse of their
		// alphabetical order.
		assertEquals(Arrays.asList("Zebra searched", "Mango searched", "Apple searched"),
				titles("searched", null, "title", "DESC"));
	}

	@Test
	public void browsesItemsValuesAndCounts() throws Exception {
		Properties info = new Properties();
		// The Properties object passed in is filled in as a side effect; "allCount" must equal the
		// number of items returned.
		BrowseItem[] byTitle = BrowserSupport.getBrowseInfos(context, "title", collection, "ASC", 0, 100, info, null);
		List<String> titles = new ArrayList<String>();
		for (BrowseItem item : byTitle) {
			titles.add(item.getMetadata("dc", "title", null, Item.ANY)[0].value);
		}
		assertTrue(titles.indexOf("Apple searched") < titles.indexOf("Mango searched"));
		assertEquals(byTitle.length, info.get("allCount"));

		// Lists the distinct values of the author index across the whole repository when the scope
		// is null.
		List<String> authors = Arrays.asList(BrowserSupport.getBrowseSingleInfos(context, "author", null, "ASC", 0, 100, null));
		assertTrue(authors.containsAll(Arrays.asList("Another, M", "Browser, Z")));

		// Browses the items under one author value: the two items by "Browser, Z".
		BrowseItem[] ofAuthor = BrowserSupport.getBrowseValueInfos(context, "author", "Browser, Z", null, "ASC", 0, 10, info);
		assertEquals(2, ofAuthor.length);

		Properties counts = new Properties();
		// Each entry holds a "name" and a "count", and these are gathered here into a single map
		// from name to count.
		for (Properties value : BrowserSupport.getSimpleBrowseInfos(context, "author", 100)) {
			counts.put(value.get("name"), value.get("count"));
		}
		assertEquals(2, counts.get("Browser, Z"));
		assertEquals(1, counts.get("Another, M"));
	}
}
