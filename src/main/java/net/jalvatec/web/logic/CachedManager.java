/*
 * Two caches behind static methods. Persistent entries are rows of the dbcached table, keyed by
 * name and holding content text, cachedtime and ext; integers are saved as decimal strings.
 * Methods without a Context open their own with authorisation off, abort it after reads and
 * complete it after writes, while the Context-taking variants commit nothing. The in-memory cache
 * delegates to a swappable CachedIntf, and every access method is synchronized on the class.
 */
package net.jalvatec.web.logic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.core.Context;
import org.dspace.storage.rdbms.DatabaseManager;
import org.dspace.storage.rdbms.TableRow;

public class CachedManager {
	private static final Logger log = Logger.getLogger(CachedManager.class);
	
	/**
	 * SQLException can only come from creating the Context, since the inner lookup logs its own
	 * database errors and returns defaultValue.
	 */
	public static int getIntFromDBcached(String name, int defaultValue) throws SQLException {
		Context context = null;
		try{
			context = new Context();
			context.turnOffAuthorisationSystem();
			
			return getIntFromDBcached(context, name, defaultValue);
		}finally{
			// isValid skips a context that is no longer open, and abort discards it because
			// nothing was written.
			if (context != null && context.isValid()) {
				context.abort();
			}
		}
	}
	
	public static int getIntFromDBcached(Context context, String name, int defaultValue) {
		return getIntAndTimeFromDBcached(context, name, defaultValue, null);
	}
	
	public static int getIntAndTimeFromDBcached(Context context, String name, int defaultValue, Properties prop) {
		try{
			TableRow tr = DatabaseManager.querySingleTable(context, "dbcached", "SELECT * FROM dbcached WHERE name=?", name);
			if(tr == null) return defaultValue;
			String content = tr.getStringColumn("content");
			
			if(prop != null){
				// TIME is put before parsing, so content such as abc still fills prop yet returns
				// defaultValue; content 42 returns 42.
				prop.put("TIME", tr.getDateColumn("cachedtime"));
			}
			
			return Integer.valueOf(content);
		}catch(NumberFormatException e){
			log.error(e.getMessage(), e);
		}catch(SQLException e){
			log.error(e.getMessage(), e);
		}
		
		return defaultValue;
	}
	
	public static String getStringFromDBcached(String name) throws SQLException {
		Context context = null;
		try{
			context = new Context();
			context.turnOffAuthorisationSystem();
			
			return getStringFromDBcached(context, name);
		}finally{
			if (context != null && context.isValid()) {
				context.abort();
			}
		}
	}
	
	public static String getStringFromDBcached(Context context, String name) {
		return getStringAndTimeFromDBcached(context, name, null);
	}
	
	public static String getStringAndTimeFromDBcached(Context context, String name, Properties prop) {
		try{
			TableRow tr = DatabaseManager.querySingleTable(context, "dbcached", "SELECT * FROM dbcached WHERE name=?", name);
			// A missing row and a logged SQLException both give null, so the caller cannot tell
			// them apart.
			if(tr == null) return null;
			
			if(prop != null){
				prop.put("TIME", tr.getDateColumn("cachedtime"));
			}
			
			return tr.getStringColumn("content");
		}catch(NumberFormatException e){
			log.error(e.getMessage(), e);
		}catch(SQLException e){
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	public static int storeIntToDBcached(String name, int value) throws SQLException {
		Context context = null;
		try{
			context = new Context();
			context.turnOffAuthorisationSystem();
			
			return storeStringToDBcached(context, name, String.valueOf(value));
		}finally{
			if (context != null && context.isValid()) {
				// complete commits the row written above and closes the context.
				context.complete();
			}
		}
	}
	
	public static int storeIntToDBcached(Context context, String name, int value) throws SQLException {
		return storeStringToDBcached(context, name, String.valueOf(value));
	}
	
	public static int storeStringToDBcached(String name, String value) throws SQLException {
		Context context = null;
		try{
			context = new Context();
			context.turnOffAuthorisationSystem();
			
			return storeStringToDBcached(context, name, value);
		}finally{
			if (context != null && context.isValid()) {
				context.complete();
			}
		}
	}
	
	/**
	 * Upserts by name: an existing row is reused, otherwise a new one is created. All four columns
	 * are then rewritten, with ext reset to empty and cachedtime set to now. Returns the count
	 * DatabaseManager.update reports; the caller's context is not committed.
	 */
	public static int storeStringToDBcached(Context context, String name, String value) throws SQLException {
		TableRow tr = DatabaseManager.querySingleTable(context, "dbcached", "SELECT * FROM dbcached WHERE name=?", name);
		if(tr == null){
			tr = DatabaseManager.create(context, "dbcached");
		}
		
		if (null == tr) {
			String error = "Memcache " + name + " store failed";
			log.error(error);
			throw new SQLException(error);
		}
		tr.setColumn("content", value);
		tr.setColumn("name", name);
		tr.setColumn("cachedtime", new Date());
		tr.setColumn("ext", "");

		return DatabaseManager.update(context, tr);
	}

	private static CachedIntf memCached = new DefCachedImpl();
	
	public static void setMemCached(CachedIntf cached){
		memCached = cached;
	}
	
	/**
	 * Synchronizing on the class serializes all cache access, which the default HashMap store does
	 * not do itself.
	 */
	public static synchronized Object getValue(String name) {
		return memCached.get(name);
	}

	public static synchronized void setValue(String name, Object value) {
		Utility.debug("Add cache: " + name);
		memCached.put(name, value);
	}

	public static synchronized void removeAll() {
		Utility.debug("Remove all cache");
		memCached.clear();
	}
	
	public static synchronized void reset(String name) {
		Utility.debug("Remove cache: " + name);
		memCached.remove(name);
	}

	/**
	 * Removes every key starting with the prefix; e.g. prefix item_ removes item_1 and item_22 but
	 * not items. Keys are collected first and removed after the loop, because removing while
	 * walking the default map's key iterator would throw ConcurrentModificationException.
	 */
	public static synchronized void resetStartsWith(String name) {
		Iterator<String> itr = memCached.keys();
		List<String> keys = new ArrayList<String>();
		while(itr.hasNext()){
			String next = itr.next();
			Utility.debug(next + "   " + name);
			if(next.startsWith(name)){
				keys.add(next);
			}
		}
		
		for(String key : keys){
			Utility.debug("Remove cache: " + key);
			memCached.remove(key);
		}
	}
}
