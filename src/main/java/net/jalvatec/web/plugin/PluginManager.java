/*
 * Loads PluginInf instances into one lazily created singleton and serves them in registration
 * order. The constructor registers FrameworksPlugin first, then the classes named in
 * plugins.properties, then beans carrying the Plugin annotation found by the static annotation
 * context. A class name that is already present is skipped, so the earliest source wins.
 * getPlugins freezes that order into a cached list, which size, get, findByName and tranmit all
 * read.
 */
package net.jalvatec.web.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.core.Context;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Class PluginManager
 */
public class PluginManager {
	
	private static final Logger log = Logger.getLogger(PluginManager.class);
	
	private static PluginManager manager;
	
	/**
	 * Must be set before the first getInstance call. Once the singleton exists, changing it has no
	 * effect, and a manager built while disabled holds no plugins.
	 */
	private static boolean disabled = false;
	
	/**
	 * Created when the class loads, and scans both plugin packages for components.
	 */
	private static AnnotationConfigApplicationContext annotationCtx = new 
			AnnotationConfigApplicationContext("net.jalvatec.plugin" ,"net.jalvatec.web.plugin" );

	public static void setDisabled(boolean disabled) {
		PluginManager.disabled = disabled;
	}

	public static PluginManager getInstance(){
		if( manager == null ) 
			manager = new PluginManager();
		return manager;
	}
	
	private Map<String, PluginInf> plugins = new HashMap<String, PluginInf>();
	
	private List<String> pluginNames = new ArrayList<String>();
	
	/**
	 * Built on the first getPlugins call and never rebuilt afterwards.
	 */
	private List<PluginInf> caches;

	private void addPlugin( String name , PluginInf inf ) {
		if( plugins.get(name) == null ) {
			plugins.put(name, inf);
			pluginNames.add(name);
			log.info("load " + name + " [annotation]");
		}
	}
	
	private void addPlugin( String name ) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		if( plugins.get(name) == null ) {
			// Instantiates the class through its public no-argument constructor; the cast requires
			// the class to implement PluginInf.
			plugins.put(name, (PluginInf)Class.forName(name).newInstance());
			pluginNames.add(name);
			log.info("load " + name);
		}
	}
	
	private void initPluginAnnotation() {
		Map<String, Object> beans = annotationCtx.getBeansWithAnnotation(Plugin.class);
		Iterator<String> keys = beans.keySet().iterator();
		while ( keys.hasNext() ) {
			String key = keys.next();
			Object object = beans.get(key);
			String name = object.getClass().getName();
			addPlugin(name, (PluginInf)object );
		}
	}
	
	private void  initCorePlugin() {
		PluginInf coreInf = new FrameworksPlugin();
		addPlugin(coreInf.getClass().getName(), coreInf);
	}
	
	private PluginManager() {
		
		if (disabled) {
			return ;
		}
		
		// load the core plugin.
		this.initCorePlugin();
		
		Properties props = Utility.loadProperties("/plugins.properties");
		
		String keyPrefix = "plugin.index.";
		String className = null;
		// Every index from 0 to PLUGIN_SUPPORT_MAX_COUNT - 1 is checked, so gaps are allowed: with
		// keys plugin.index.0 and plugin.index.2, both classes load. A class that fails to load is
		// logged and skipped.
		for(int index = 0 ; index < Constants.PLUGIN_SUPPORT_MAX_COUNT ; index ++ )
			if( ( className = props.getProperty(keyPrefix+index)) != null ){
				try {
					addPlugin(className);
				} catch (InstantiationException e) {
					log.error(e.getMessage(), e);
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					log.error(e.getMessage(), e);
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					log.error(e.getMessage(), e);
					e.printStackTrace();
				}
			}
		this.initPluginAnnotation();
	}
	
	public int size(){
		return this.getPlugins().size();
	}
	
	public PluginInf get( int index ) throws IndexOutOfBoundsException{
		if( index >= 0 && index < this.size() ) {
			return this.getPlugins().get(index);
		}
		throw new IndexOutOfBoundsException("Illegal index.");
	}
	
	public List<PluginInf> getPlugins(){
		if( caches == null ){
			caches = new ArrayList<PluginInf>();
			for( String name : pluginNames ) {
				caches.add(plugins.get(name));
			}
		}
		return caches;
	}
	
	public PluginInf findByName( String name ) {
		for( PluginInf inf : this.getPlugins() ){
			// Matches on getName(), not on the class name, so FrameworksPlugin is found as
			// "Frameworks Plugin". The name must not be null.
			if( name.equals(inf.getName())){
				return inf;
			}
		}
		return null;
	}

	public void tranmit( Context context , Properties properties , int step ){
		// Runs in step-major order: with step 2, every plugin gets step 0 before any plugin gets
		// step 1.
		for( int i = 0 ; i < step ; i++ ) {
			for( PluginInf inf : this.getPlugins() ){
				inf.transmit( context , properties , i );
			}
		}
	}
	
	public void tranmit( Context context , Properties properties ){
		// Runs a single pass, so each plugin receives step 0.
		this.tranmit( context , properties , 1 );
	}
	
}
