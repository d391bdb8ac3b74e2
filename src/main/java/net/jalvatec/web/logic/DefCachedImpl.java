/*
 * CachedIntf backed by an unsynchronized HashMap, created empty for each instance.
 */
package net.jalvatec.web.logic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefCachedImpl implements CachedIntf {
	private Map<String, Object> maps;
	public DefCachedImpl() {
		maps = new HashMap<String, Object>();
	}
	@Override
	public Object get(String name) {
		return maps.get(name);
	}

	@Override
	public void put(String name, Object object) {
		maps.put(name, object);
	}
	@Override
	public void clear() {
		maps.clear();
	}
	@Override
	public void remove(String name) {
		maps.remove(name);
	}
	@Override
	public Iterator<String> keys() {
		// A live view of the keys: changing the map while iterating makes the iterator throw
		// ConcurrentModificationException.
		return maps.keySet().iterator();
	}
}
