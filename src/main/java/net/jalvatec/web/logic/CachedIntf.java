/*
 * Minimal string-keyed object store that CachedManager uses for in-memory caching.
 */
package net.jalvatec.web.logic;

import java.util.Iterator;

public interface CachedIntf {
	Object get(String name);
	void put(String name, Object object);
	void clear();
	void remove(String name);
	Iterator<String> keys();
}
