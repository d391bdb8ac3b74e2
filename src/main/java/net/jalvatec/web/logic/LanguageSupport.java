/*
 * Holds translated message strings per locale, loaded once from the language resources of every
 * plugin. getInstance lazily creates the single instance, whose constructor builds a map from
 * locale to key/value map; getLocal reads that map and addLocal adds or replaces entries at
 * runtime.
 */
package net.jalvatec.web.logic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalvatec.web.plugin.PluginInf;
import net.jalvatec.web.plugin.PluginManager;
import net.jalvatec.web.utils.ResourcesUtil;
import net.jalvatec.web.utils.Utility;

public class LanguageSupport {

	private static Map<String,Map<String,String>> languages;
	
	private static LanguageSupport support;

	private LanguageSupport(){
		initialize();
	}
	
	public static LanguageSupport getInstance(){
		if(support == null){
			support = new LanguageSupport();
		}
		return support;
	}
	
	public boolean isInitialized(){
		return languages != null;
	}
	
	/**
	 * For each supported locale, plugin resources are merged in plugin order, so a key defined by
	 * two plugins keeps the later plugin's value. Plugins with a blank prefix or a missing file
	 * add nothing, and a locale that ends up empty is left out, so getLocal returns null for it.
	 */
	private void initialize(){
		languages = new HashMap<String, Map<String,String>>();
		String[] locales = Utility.getSupportedLanguages();
		for(String locale : locales){			
			Map<String,String> localeValues = new HashMap<String, String>();
			List<PluginInf> infs = PluginManager.getInstance().getPlugins();
			for(PluginInf inf:infs){
				String langPrefix = inf.getLangResourcePrefix();
				if(langPrefix != null && !langPrefix.trim().equals("")){
					Map<String, String> langMap = ResourcesUtil.getValus(langPrefix,locale);
					if(langMap==null){
						Utility.printInfo("Language resource[" + langPrefix + "_" + locale + ".properties] not found");
						continue;
					}
					localeValues.putAll(langMap);
				}
			}
			if(localeValues == null || localeValues.isEmpty()){
				continue;
			}
			languages.put(locale, localeValues);
		}
	}
	
	/**
	 * Replaces any existing map for that locale rather than merging into it.
	 */
	public void addLocal(String localName,Map<String,String> localValue){
		languages.put(localName,localValue);
	}
	
	public void addLocal(String localName,String key,String value){
		Map<String,String> local = getLocal(localName);
		if(local == null){
			local = new HashMap<String,String>();
			addLocal(localName,local);
		}
		local.put(key,value);
	}
	
	public Map<String,String> getLocal(String localName){
		return languages.get(localName);
	}
	
	public String getLocal(String localName,String key){
		Map<String,String> local = getLocal(localName);
		if(local == null) return null;
		return local.get(key);
	}
}
