/*
 * Checks PageControl's window of page numbers. The tests pass the item count, the rows per page,
 * the current page and the window size, in that order. The current page is clamped into range, the
 * window moves so the current page stays inside it, and the first and last flags report whether
 * pages lie beyond the window.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PageControlTest {

	@Test
	public void windowShiftsAlongALongList() {
		// 100 items at 10 per page give 10 pages; at page 1 the window is 1 to 5, and only the
		// last flag is set.
		PageControl start = new PageControl(100, 10, 1, 5);
		assertEquals(10, start.getPageCount());
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, start.getPageIndexes());
		assertFalse(start.getFirstVisible());
		assertTrue(start.getLastVisible());

		PageControl middle = new PageControl(100, 10, 5, 5);
		// Page 5 is centred in a window of 5, giving 3 to 7, with pages beyond it on both sides.
		assertArrayEquals(new int[] { 3, 4, 5, 6, 7 }, middle.getPageIndexes());
		assertTrue(middle.getFirstVisible());
		assertTrue(middle.getLastVisible());

		// Page 12 is past the end, so it is clamped to 10 and the window stops at the last page, 6
		// to 10.
		PageControl end = new PageControl(100, 10, 12, 5);
		assertEquals(10, end.getCurrent());
		assertArrayEquals(new int[] { 6, 7, 8, 9, 10 }, end.getPageIndexes());
		assertTrue(end.getFirstVisible());
		assertFalse(end.getLastVisible());
	}

	@Test
	public void listShorterThanTheRangeShowsEveryPage() {
		// 21 items at 10 per page give 3 pages, fewer than the window of 5; page 0 is raised to 1.
		PageControl pc = new PageControl(21, 10, 0, 5);
		assertEquals(1, pc.getCurrent());
		assertArrayEquals(new int[] { 1, 2, 3 }, pc.getPageIndexes());
		assertFalse(pc.getFirstVisible());
		assertFalse(pc.getLastVisible());
	}
}
