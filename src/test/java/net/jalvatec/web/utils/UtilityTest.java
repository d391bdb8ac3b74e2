/*
 * Tests the Utility helpers against a prepared installation: adding and removing bitstreams with
 * their thumbnails, replacing an item's licence, building date search ranges, splitting strings,
 * running SQL scripts, resolving locales and listing licences. The content test runs under an
 * admin context and aborts it in a finally block, so nothing it creates is kept.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import net.jalvatec.Installation;
import net.jalvatec.web.logic.ItemQuickSubmitterTest;

import org.dspace.content.Bitstream;
import org.dspace.content.Item;
import org.dspace.core.Context;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class UtilityTest {

	/**
	 * Runs once before every test, preparing the installation first and the support setup after
	 * it.
	 */
	@BeforeClass
	public static void environment() throws Exception {
		Installation.ensure();
		UnitTestSupport.before();
	}

	@Test
	public void addsAndRemovesFilesWithThumbnailsAndReplacesTheLicence() throws Exception {
		Context context = Installation.adminContext();
		// Authorisation is off so the item can be submitted and its bitstreams changed without
		// permission checks.
		context.turnOffAuthorisationSystem();
		try {
			Item item = Installation.submitter(context, "Utility files").submit(context);
			Utility.addBitstream(context, item, "photo.png", ItemQuickSubmitterTest.png(300, 300), "a photo");
			Bitstream photo = item.getBundles("ORIGINAL")[0].getBitstreams()[0];
			assertEquals("a photo", photo.getDescription());
			Bitstream[] thumbnails = item.getBundles("thumbnails")[0].getBitstreams();
			assertEquals(1, thumbnails.length);
			// The thumbnail's source holds the photo's ID as text, which is how it is tied to its
			// original.
			assertEquals(String.valueOf(photo.getID()), thumbnails[0].getSource());

			Utility.removeBitstream(context, photo);
			// Removing the photo also empties the thumbnails bundle, though both bundles still
			// exist.
			assertEquals(0, item.getBundles("ORIGINAL")[0].getBitstreams().length);
			assertEquals(0, item.getBundles("thumbnails")[0].getBitstreams().length);

			Utility.replaceLicense(context, item, "new licence");
			Bitstream[] licences = item.getBundles("LICENSE")[0].getBitstreams();
			assertEquals(1, licences.length);
			assertEquals("new licence", Utility.convertFromStream(licences[0].retrieve(), "UTF-8"));
		} finally {
			context.abort();
		}
	}

	@Test
	public void dateSearchStringsAndSplits() {
		// Any input that starts with a year becomes that whole year's range, whatever month or day
		// follows.
		assertEquals("[20100101 TO 20101231]", Utility.getValidDateSearchString("2010-05-06"));
		assertEquals("[20100101 TO 20101231]", Utility.getValidDateSearchString("2010/5"));
		assertEquals("[20100101 TO 20101231]", Utility.getValidDateSearchString("2010"));
		// Text that does not start with a year comes back unchanged.
		assertEquals("spring", Utility.getValidDateSearchString("spring"));
		// Each character of the second argument acts as a separator.
		assertArrayEquals(new String[] { "a", "b", "c" }, Utility.splitBySplits("a,b;c", ",;"));
		assertArrayEquals(new String[] { "a", "b", "c" }, Utility.splitBySplits("a.b|c", ".|"));
	}

	@Test
	public void scriptIgnoresAMissingDropAndStopsAtAFailingStatement() throws Exception {
		Utility.string2File("DROP TABLE no_such_table;\n", "target/drop.sql");
		// A DROP of a missing table raises nothing here, while the failing INSERT below must raise
		// SQLException.
		Utility.InitDBFromScript("target/drop.sql");
		Utility.string2File("INSERT INTO no_such_table VALUES (1);\n", "target/broken.sql");
		try {
			Utility.InitDBFromScript("target/broken.sql");
			fail();
		} catch (SQLException e) {
		}
	}

	@Test
	public void localeFromSessionUserAndBrowser() throws Exception {
		MockHttpServletRequest chosen = new MockHttpServletRequest();
		Utility.setLocale(chosen, "zh_CN");
		assertEquals("zh_CN", Utility.getLocale(chosen));

		MockHttpServletRequest browser = new MockHttpServletRequest();
		browser.addHeader("Accept-Language", "zh-CN,en;q=0.5");
		// The header's "zh-CN" comes back as "zh_CN".
		assertEquals("zh_CN", Utility.getLocale(browser));

		Context admin = Installation.adminContext();
		// Only the admin's ID is kept in the session, as the admin context is aborted straight
		// after.
		browser.getSession().setAttribute("dspace.current.user.id", admin.getCurrentUser().getID());
		admin.abort();
		Utility.obtainContext(browser, true);
		// With that session user, the result is "en" although the header still asks for zh-CN.
		assertEquals("en", Utility.getLocale(browser));
		Utility.cleanContext(browser);

		MockHttpServletRequest unknown = new MockHttpServletRequest();
		unknown.addHeader("Accept-Language", "fr");
		// An unsupported language and a missing header both give "en".
		assertEquals("en", Utility.getLocale(unknown));
		assertEquals("en", Utility.getLocale(new MockHttpServletRequest()));
	}

	@Test
	public void licencesOfTheInstallation() throws Exception {
		assertTrue(Utility.getLincences().contains("default"));
		assertTrue(Utility.getLincence("default").startsWith("Stand-in for a DSpace 1.8 installation"));
	}
}
