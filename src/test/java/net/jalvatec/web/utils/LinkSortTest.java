/*
 * Checks that LinkSort keeps a singly linked list of NodeItems ordered by their weight as nodes
 * are added, in ascending or descending order. An empty list has a count of 0.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkSortTest {

	/**
	 * Adds nodes named "n" plus their weight, then walks the list from the header through getNext
	 * to collect them.
	 */
	private static String[] sorted(int order, int... counts) {
		LinkSort<String> sort = new LinkSort<String>();
		for (int count : counts) {
			sort.addNode(new NodeItem<String>("n" + count, count), order);
		}
		String[] result = new String[sort.getNodesCount()];
		int i = 0;
		for (NodeItem<String> node = sort.getHeader(); node != null; node = node.getNext()) {
			result[i++] = node.getObject();
		}
		return result;
	}

	@Test
	public void ascendingAndDescendingInsertion() {
		// Inserting the weights 5, 1, 9, 3 in that order gives 1, 3, 5, 9 ascending, so each node
		// must be placed by its weight as it arrives.
		assertArrayEquals(new String[] { "n1", "n3", "n5", "n9" }, sorted(LinkSort.ASC, 5, 1, 9, 3));
		assertArrayEquals(new String[] { "n9", "n5", "n3", "n1" }, sorted(LinkSort.DESC, 5, 1, 9, 3));
		assertEquals(0, new LinkSort<String>().getNodesCount());
	}
}
