/*
 * Holds the item searcher: register replaces it, and getSearcher creates a StandardSearcher on
 * first use when none is set.
 */
package net.jalvatec.web.logic;

public class QuerierFactory {
	private static SearchInf _searcher;
	
	public static void register(SearchInf searcher){
		_searcher = searcher;
	}
	
	public static SearchInf getSearcher(){
		if(_searcher == null){
			_searcher = new StandardSearcher();
		}
		return _searcher;
	}
}
