/*
 * Contract for item search: given a query, an optional scope, a page and a sort, return a hit
 * count and add the found items to queryResult.
 */
package net.jalvatec.web.logic;

import java.util.List;

import org.dspace.content.DSpaceObject;
import org.dspace.content.Item;
import org.dspace.core.Context;

public interface SearchInf {
	public int findItems(Context context, 
			String searchExpression, 
			DSpaceObject organize, 
			int offset, 
			int count,
			List<Item> queryResult,
			String sortField,
			String sortType,
			Object ext);
}
