/*
 * Exercises ItemQuickSubmitter against an installed repository. It covers archiving an item with
 * metadata, files, a generated thumbnail and a licence; replacing the item of the same title when
 * duplicate is set; leaving that item unchanged when the replacement's upload fails; and returning
 * null when the licence or the collection is missing. The tests take for granted that
 * Installation.submitter returns a submitter that already has a collection and a licence, since
 * clearing either one makes submit return null. Each test works in its own admin context, which
 * tearDown aborts.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.jalvatec.Installation;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.dspace.authorize.AuthorizeManager;
import org.dspace.content.Bitstream;
import org.dspace.content.Item;
import org.dspace.content.ItemIterator;
import org.dspace.core.Constants;
import org.dspace.core.Context;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ItemQuickSubmitterTest {

	/**
	 * Replaced for each test; failedDuplicateLeavesTheItemAsItWas also reassigns it after an
	 * abort, so tearDown then aborts the new context.
	 */
	private Context context;

	@BeforeClass
	public static void environment() throws Exception {
		// Prepares the installation and the unit-test environment once for the whole class, before
		// any admin context is opened.
		Installation.ensure();
		UnitTestSupport.before();
	}

	@Before
	public void setUp() throws Exception {
		context = Installation.adminContext();
	}

	@After
	public void tearDown() {
		// Aborting discards whatever the test left uncommitted in this context.
		context.abort();
	}

	/** a PNG image of that size */
	public static InputStream png(int width, int height) throws Exception {
		// Encodes a blank RGB image of the given size to PNG bytes in memory; png(400, 200) gives
		// a 400 by 200 picture that ImageIO can decode again, which thumbnail generation needs.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void submitArchivesMetadataFilesThumbnailAndLicence() throws Exception {
		ItemQuickSubmitter submitter = Installation.submitter(context, "Quick submission");
		submitter.addMetadata("dc.contributor.author", "Writer, A");
		submitter.addBitstream("text.txt", new ByteArrayInputStream("text".getBytes()), "the text");
		// A null description is allowed for a bitstream.
		submitter.addBitstream("picture.png", png(400, 200), null);
		submitter.setLicense("the licence");
		Item item = submitter.submit(context);

		assertTrue(item.isArchived());
		assertNotNull(item.getHandle());
		assertEquals("Writer, A", item.getMetadata("dc.contributor.author")[0].value);
		Bitstream[] files = item.getBundles("ORIGINAL")[0].getBitstreams();
		assertEquals(2, files.length);
		// The order of bitstreams in the bundle is not assumed, so the picture is picked out by
		// its name.
		Bitstream picture = files[0].getName().equals("picture.png") ? files[0] : files[1];
		Bitstream[] thumbnails = item.getBundles("thumbnails")[0].getBitstreams();
		assertEquals(1, thumbnails.length);
		// The thumbnail's source holds the picture's ID as text, which links it back to the
		// original file.
		assertEquals(String.valueOf(picture.getID()), thumbnails[0].getSource());
		// A new Context with no user logged in checks that anonymous readers may read the
		// thumbnail.
		Context anonymous = new Context();
		assertTrue(AuthorizeManager.authorizeActionBoolean(anonymous, thumbnails[0], Constants.READ));
		anonymous.abort();
		// Turning authorisation off lets the licence bitstream be retrieved whatever its read
		// policy is.
		context.turnOffAuthorisationSystem();
		Bitstream licence = item.getBundles("LICENSE")[0].getBitstreams()[0];
		assertEquals("the licence", Utility.convertFromStream(licence.retrieve(), "UTF-8"));
	}

	@Test
	public void duplicateReplacesTheItemOfTheSameTitle() throws Exception {
		ItemQuickSubmitter once = Installation.submitter(context, "Submitted twice");
		once.addBitstream("picture.png", png(40, 20), null);
		Item first = once.submit(context);
		ItemQuickSubmitter again = Installation.submitter(context, "Submitted twice");
		again.addMetadata("dc.contributor.author", "Second, B");
		again.addBitstream("picture.png", png(40, 20), null);
		again.setDuplicate(true);
		Item second = again.submit(context);

		// The same ID shows that the existing item was updated in place and no second item was
		// created.
		assertEquals(first.getID(), second.getID());
		assertEquals("Second, B", second.getMetadata("dc.contributor.author")[0].value);
		// Replacing the item must not stack a second thumbnails bundle or a second thumbnail on
		// top of the first.
		assertEquals(1, second.getBundles("thumbnails").length);
		assertEquals(1, second.getBundles("thumbnails")[0].getBitstreams().length);
		int same = 0;
		// Counts the items in the owning collection that carry the title; exactly one may remain.
		for (ItemIterator items = first.getOwningCollection().getItems(); items.hasNext();) {
			same += items.next().getName().equals("Submitted twice") ? 1 : 0;
		}
		assertEquals(1, same);
	}

	@Test
	public void failedDuplicateLeavesTheItemAsItWas() throws Exception {
		int id = Installation.submitter(context, "Replaced, then broken").submit(context).getID();
		ItemQuickSubmitter again = Installation.submitter(context, "Replaced, then broken");
		// A stream that fails on its first read, standing in for an upload that breaks off
		// partway.
		again.addBitstream("broken.txt", new InputStream() {
			public int read() throws IOException {
				throw new IOException("upload broken off");
			}
		}, null);
		again.setDuplicate(true);
		// A failed submission gives null instead of throwing.
		assertNull(again.submit(context));
		// Aborting and then opening a new context makes the following read see only what was
		// committed.
		context.abort();

		context = Installation.adminContext();
		// The earlier item is still found under its ID with its old title, so the failed
		// replacement changed nothing.
		assertEquals("Replaced, then broken", Item.find(context, id).getName());
	}

	@Test
	public void noLicenceOrCollectionGivesNull() throws Exception {
		ItemQuickSubmitter noLicence = Installation.submitter(context, "No licence");
		// Without a licence, submit returns null; the same holds further on without a collection.
		noLicence.setLicense(null);
		assertNull(noLicence.submit(context));
		ItemQuickSubmitter noCollection = Installation.submitter(context, "No collection");
		noCollection.setCollection(null);
		assertNull(noCollection.submit(context));
	}
}
