/*
 * Static helpers over the DSpace browse system. Each browse method builds a BrowserScope through
 * buildStandardScope, which resolves the index by name and maps a sort name to its number. It then
 * runs a BrowseEngine on that scope and, when given a Properties, records the total hit count
 * there as allCount. getSimpleBrowseInfos instead queries an index's map and distinct tables
 * directly, listing its most used values with their counts.
 */
package net.jalvatec.web.logic;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.dspace.authorize.AuthorizeException;
import org.dspace.browse.BrowseEngine;
import org.dspace.browse.BrowseException;
import org.dspace.browse.BrowseIndex;
import org.dspace.browse.BrowseInfo;
import org.dspace.browse.BrowseItem;
import org.dspace.browse.BrowserScope;
import org.dspace.content.DSpaceObject;
import org.dspace.core.Context;
import org.dspace.sort.SortException;
import org.dspace.sort.SortOption;
import org.dspace.storage.rdbms.DatabaseManager;
import org.dspace.storage.rdbms.TableRow;
import org.dspace.storage.rdbms.TableRowIterator;

public class BrowserSupport {
	private static final Logger log = Logger.getLogger(BrowserSupport.class);

	protected static BrowserScope buildStandardScope(
			Context context,
			String typeName,
			int level,
			DSpaceObject organize,
			String order,
			int offset,
			int countPerPage,
			String sort)
			throws ServletException, IOException, SQLException,
			AuthorizeException, BrowseException {
		// Delegates with an empty filter value.
		return buildStandardScope(context, typeName, level, organize, order,
				offset, countPerPage, "", sort);
	}
	
	/**
	 * Finds the sort option whose name matches case-insensitively and returns its number, e.g.
	 * "Title" matches an option named title; a null name, no match or a SortException yields
	 * defaultValue.
	 */
	private static int getSortByDefault(String sort, int defaultValue)
	{
		if(sort != null)
		{
			try {
				Iterator<SortOption> sos = SortOption.getSortOptions().iterator();
				while(sos.hasNext())
				{
					SortOption so = sos.next();
					if(so.getName().equalsIgnoreCase(sort))
					{
						return so.getNumber();
					}
				}
			} catch (SortException e) {
				log.error(e.getMessage(), e);
			}
		}
		
		return defaultValue;
	}
	
	protected static BrowserScope buildStandardScope(
			Context context,
			String typeName,
			int level,
			DSpaceObject organize,
			String order,
			int offset,
			int countPerPage,
			String value,
			String sort)
			throws ServletException, IOException, SQLException,
			AuthorizeException, BrowseException {

		// An absent or unknown sort name falls back to sort number 0.
		int sortBy = getSortByDefault(sort, 0);
		int etAl = -1;

		// get the browse index
		BrowseIndex bi = null;
		
        // A null or empty name, or one for which getBrowseIndex returns null, ends in the
        // SQLException below.
        if ((typeName != null) && (!"".equals(typeName)))
        {
            bi = BrowseIndex.getBrowseIndex(typeName);
        }

        // if we didn't get a valid index, fail
        if (bi == null)
        {
            throw new SQLException("Browse Index not found.");
        }

        BrowserScope scope = new BrowserScope(context);
        scope.setBrowseIndex(bi);
        
        scope.setFilterValue(value);
        scope.setOrder(order);
        // The filter value finally stored is never null: null becomes an empty string.
        scope.setFilterValue(value != null ? value : "");

        scope.setOffset(offset);
        
        scope.setResultsPerPage(countPerPage);
        
        scope.setSortBy(sortBy);
        
        // Callers pass 1 for item lists and 0 for the value list read by getBrowseSingleInfos.
        scope.setBrowseLevel(level);
        
        scope.setEtAl(etAl);
        
        if(organize != null){
        	scope.setBrowseContainer(organize);
        }
        return scope;
    }

	public static BrowseItem[] getBrowseInfos(
			Context context,
			String typeName,
			DSpaceObject orgainize,
			String order,
			int offset,
			int countPerPage,
			Properties extInfo,
			String sort)
	throws BrowseException,
		SQLException,
		ServletException,
		IOException,
		AuthorizeException {
		
		BrowserScope scope = buildStandardScope(context, typeName, 1, orgainize, order, offset, countPerPage, sort);

		BrowseEngine be = new BrowseEngine(context);

		BrowseInfo binfo = be.browse(scope);

		if(extInfo != null){
			// The total is stored as an Integer, so callers must read it with get, because
			// Properties.getProperty returns null for non-String values.
			extInfo.put("allCount", binfo.getTotal());
		}
		
		return binfo.getBrowseItemResults();
	}
	
	public static BrowseItem[] getBrowseValueInfos(
			Context context,
			String typeName,
			String value,
			DSpaceObject orgainize,
			String order,
			int offset,
			int countPerPage,
			Properties extInfo)
	throws BrowseException,
		SQLException,
		ServletException,
		IOException,
		AuthorizeException {
		
		// No sort name is passed, so the scope sorts by option 0.
		BrowserScope scope = buildStandardScope(context, typeName, 1, orgainize, order, offset, countPerPage, value, null);

		BrowseEngine be = new BrowseEngine(context);

		BrowseInfo binfo = be.browse(scope);

		if(extInfo != null){
			extInfo.put("allCount", binfo.getTotal());
		}
		
		return binfo.getBrowseItemResults();
	}
	
	public static String[] getBrowseSingleInfos(
			Context context,
			String typeName,
			DSpaceObject orgainize,
			String order,
			int offset,
			int countPerPage,
			Properties extInfo)
	throws BrowseException,
		SQLException,
		ServletException,
		IOException,
		AuthorizeException {
		
		// Level 0 with no sort and an empty filter value; the results are read as strings, not
		// items.
		BrowserScope scope = buildStandardScope(context, typeName, 0, orgainize, order, offset, countPerPage, null);

		BrowseEngine be = new BrowseEngine(context);

		BrowseInfo binfo = be.browse(scope);

		if(extInfo != null){
			extInfo.put("allCount", binfo.getTotal());
		}
		
		String[][] values = binfo.getStringResults();
		
		List<String> result = new ArrayList<String>();
		for(String[] value : values){
			// Only the first column of each result row is kept, in result order.
			result.add(value[0]);
		}
		
		return result.toArray(new String[result.size()]);
	}

	public static List<Properties> getSimpleBrowseInfos(Context context,
			String typeName, 
			int count)
			throws BrowseException,
			SQLException,
			ServletException,
			IOException,
			AuthorizeException{
		List<Properties> result = new ArrayList<Properties>();
		
		BrowseIndex bi = BrowseIndex.getBrowseIndex(typeName);
		// An unknown index yields an empty list rather than the exception buildStandardScope
		// throws.
		if(bi == null)
		{
			return result;
		}
		
		String disTableName = bi.getDistinctTableName();
		String mapTableName = bi.getMapTableName();
		// Counts map rows per distinct_id, highest first, keeping at most count rows; e.g. count 5
		// returns the five most referenced values.
		String sql = String.format("SELECT distinct_id, COUNT(*) AS TOTAL FROM %s GROUP BY (distinct_id) ORDER BY TOTAL DESC LIMIT %d", mapTableName, count);
		TableRowIterator tri = null;
		
		try {
			tri = DatabaseManager.query(context, sql);
			while(tri.hasNext())
			{
				TableRow tr = tri.next();
				int id = tr.getIntColumn("distinct_id");
				int total = (int) tr.getLongColumn("TOTAL");
				
				// One extra query per row fetches the value text; rows whose distinct entry is
				// missing are skipped, so the list can be shorter than count.
				TableRow valueRow = DatabaseManager.querySingle(context, String.format("SELECT * FROM %s WHERE id=?", disTableName), id);
				if(valueRow != null)
				{
					Properties prop = new Properties();
					prop.put("name", valueRow.getStringColumn("value"));
					prop.put("count", total);
					
					result.add(prop);
				}
			}
		} finally {
			// Closed in finally so the iterator is released even if a lookup throws.
			if(tri != null) tri.close();
		}
		
		return result;
	}
}
