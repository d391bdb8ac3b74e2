/*
 * Maps a model page and a token to a list of parse pages. The map is filled from properties or add
 * calls and is held in one instance that getInstance shares.
 */
package net.jalvatec.web.logic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.jalvatec.web.utils.Utility;

public class ViewerConfig {
	/**
	 * Each list keeps its parse pages in first-added order without duplicates.
	 */
	private Map<String, Map<String, List<String>>> config = new HashMap<String, Map<String, List<String>>>();
	private Map<String, Integer> processed = new HashMap<String, Integer>();
	
	public List<String> get(String modelPage, String token){
		Map<String, List<String>> result = this.config.get(modelPage);
		// Unknown keys give a new empty list, while known ones return the live stored list.
		if(result == null || result.get(token) == null){
			return new ArrayList<String>();
		}
		return result.get(token);
	}
	
	public void load(Properties prop) throws IOException{
		Iterator<Object> keys;

		if(prop == null){
			return;
		}
		
		keys = prop.keySet().iterator();
		while(keys.hasNext()){
			String key = (String)keys.next();
			// Keys must have exactly two dot-separated parts. For example, view.title gives model
			// page view and token title, while a.b.c is logged and skipped.
			String[] frontKeys = key.split("\\.");
			if(frontKeys.length != 2){
				Utility.debug("ViewerConfig load properties failed");
				continue;
			}
			add(frontKeys[0], frontKeys[1], prop.getProperty(key));
		}
	}
	
	public void add(String modelPage, String token, String parsePage){
		// A triple already seen returns at once; the key joins the three parts with slashes.
		if(this.processed.containsKey(modelPage + "/" + token + "/" + parsePage)){
			return;
		}
		
		Map<String, List<String>> result = this.config.get(modelPage);
		if(result == null){
			result = new HashMap<String, List<String>>();
			this.config.put(modelPage, result);
		}
		
		List<String> parses = result.get(token);
		if(parses == null){
			parses = new ArrayList<String>();
			result.put(token, parses);
		}
		if(!parses.contains(parsePage)){
			parses.add(parsePage);
		}
		this.processed.put(modelPage + "/" + token + "/" + parsePage, 1);
	}
	
	private static ViewerConfig self;
	private ViewerConfig(){
		
	}
	public static ViewerConfig getInstance(){
		if(self == null){
			self = new ViewerConfig();
		}
		return self;
	}
}
