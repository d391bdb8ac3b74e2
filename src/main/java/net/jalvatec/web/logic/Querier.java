/*
 * Static entry points for searches. Item searches go to the SearchInf held by QuerierFactory.
 * Full-text searches go to the FulltextSearcher bean, which is looked up from Public.Context on
 * every call. The shorter overloads pass null for the scope, sort field, sort type and extra
 * argument. The Count variants ask for Integer.MAX_VALUE results with no result list, so only the
 * returned total is used.
 */
package net.jalvatec.web.logic;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import net.jalvatec.web.common.Public;

import org.apache.lucene.document.Document;
import org.dspace.content.DSpaceObject;
import org.dspace.content.Item;
import org.dspace.core.Context;

public class Querier {
	/**
	 * Delegates unchanged to the factory's searcher, which is a StandardSearcher created on first
	 * use when none was registered.
	 */
	public static int findItems(Context context,
			String searchExpression,
			DSpaceObject organize, 
			int offset,
			int count,
			List<Item> queryResult,
			String sortField,
			String sortType,
			Object ext) throws IOException, IllegalStateException, SQLException{
		return QuerierFactory.getSearcher().findItems(context, searchExpression, organize, offset, count, queryResult, sortField, sortType, ext);
	}
	
	public static int findItems(Context context,
			String searchExpression,
			DSpaceObject organize, 
			int offset,
			int count,
			List<Item> queryResult) throws IOException, IllegalStateException, SQLException{
		return findItems(context, searchExpression, organize, offset, count, queryResult, null, null, null);
	}
	
	public static int findItems(Context context,
			String searchExpression,
			int offset,
			int count,
			List<Item> queryResult) throws Exception{
		return findItems(context, searchExpression, null, offset, count, queryResult);
	}
	
	public static int findItemsCount(Context context,
			String searchExpression) throws Exception{
		return findItems(context, searchExpression, null, 0, Integer.MAX_VALUE, null);
	}
	
	public static int findFulltextItems(Context context, 
			String searchExpression, 
			int offset, 
			int count,
			List<Document> queryResult) 
			throws IllegalStateException, IOException, SQLException{
		return findFulltextItems(context, searchExpression, null, offset, count, queryResult);
	}
	
	public static int findFulltextItems(Context context, 
			String searchExpression, 
			DSpaceObject organize, 
			int offset, 
			int count,
			List<Document> queryResult) 
			throws IOException, IllegalStateException, SQLException{
		return findFulltextItems(context, searchExpression, organize, offset, count, queryResult, null, null, null);
	}
	
	public static int findFulltextItems(Context context, 
			String searchExpression, 
			DSpaceObject organize, 
			int offset, 
			int count,
			List<Document> queryResult,
			String sortField,
			String sortType,
			Object ext)
			throws IOException, IllegalStateException, SQLException{
		// A null bean ends the search with 0 hits and leaves queryResult untouched.
		FulltextSearchInf querier = (FulltextSearchInf)Public.Context.getBean("FulltextSearcher");	
		if(querier == null){
			return 0;
		}
		return querier.findItems(context, searchExpression, organize, offset, count, queryResult, sortField, sortType, ext);
	}
	
	public static int findFulltextItemsCount(Context context, 
			String searchExpression) throws IllegalStateException, IOException, SQLException{
		return findFulltextItems(context, searchExpression, null, 0, Integer.MAX_VALUE, null);
	}
}
