/*
 * Runs item searches through the DSpace search API, optionally scoped to a community or collection
 * and sorted by a named sort option. It turns the hit handles into Item objects. Search errors are
 * logged instead of thrown, so callers receive a count rather than an exception.
 */
package net.jalvatec.web.logic;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.content.DSpaceObject;
import org.dspace.content.Item;
import org.dspace.core.Constants;
import org.dspace.core.Context;
import org.dspace.handle.HandleManager;
import org.dspace.search.DSQuery;
import org.dspace.search.QueryArgs;
import org.dspace.search.QueryResults;
import org.dspace.sort.SortException;
import org.dspace.sort.SortOption;

public class StandardSearcher implements SearchInf{

	private static final Logger log = Logger.getLogger(StandardSearcher.class);
	
	@Override
	public int findItems(Context context, String searchExpression, DSpaceObject organize,
			int offset, int count, List<Item> queryResult, String sortField,
			String sortType, Object ext) {
		QueryResults result = null;
		QueryArgs queryArgs = new QueryArgs();
		queryArgs.setPageSize(count);
		
		// The caller's expression is put in parentheses before the item-type filter is ANDed on,
		// so an OR inside it cannot widen the result past items. For example, a OR b becomes (a OR
		// b) AND the item-type clause.
		String newQuery = new StringBuilder().append("(").append(searchExpression)
				.append(") AND (search.resourcetype:").append(Constants.ITEM).append(")").toString();
		queryArgs.setQuery(newQuery);
		queryArgs.setStart(offset);
		
		int total = 0;
		
		// Sorting applies only when a sort field is given. The order defaults to ASC, and the
		// field is matched case-insensitively against the configured sort option names. When none
		// match, the default option stays.
		if(sortField != null){
			sortType = (sortType == null) ? "ASC" : sortType;
			queryArgs.setSortOrder(sortType);
			Set<SortOption> sorts;
			try {
				sorts = SortOption.getSortOptions();
				if(sorts != null){
					Iterator<SortOption> sortItr = sorts.iterator();
					while(sortItr.hasNext()){
						SortOption so = sortItr.next();
						if(so.getName().equalsIgnoreCase(sortField)){
							queryArgs.setSortOption(so);
							break;
						}
					}
				}
			} catch (SortException e) {
				log.error(e.getMessage(), e);
			}
		}
		
		try
		{
			if (organize != null)
			{
				if (organize instanceof Community)
				{
					result = DSQuery.doQuery(context, queryArgs,(Community)organize);
				}
				else  if (organize instanceof Collection)
				{
					result = DSQuery.doQuery(context, queryArgs,(Collection)organize);
				}
			}
			else
			{
				result = DSQuery.doQuery(context, queryArgs);
			}
	
			// total is the full hit count, not just this page. Hits whose handles do not resolve
			// to an Item are skipped, so queryResult can hold fewer entries than the page size.
			total = result.getHitCount();
			if (queryResult != null)
			{
				for (String handle : result.getHitHandles())
				{
					DSpaceObject obj = HandleManager.resolveToObject(context, handle);
					if(obj instanceof Item){
						queryResult.add((Item) obj);
					}
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}

		return total;
	}
}
