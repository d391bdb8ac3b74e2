/*
 * Contract for the plugins that PluginManager loads and keeps in order. It covers startup and
 * cleanup hooks, filling the page model, supplying handler arguments and a stepwise transmit.
 */
package net.jalvatec.web.plugin;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.common.IrpModelAndView;

import org.dspace.content.DSpaceObject;
import org.dspace.core.Context;

/**
 * Class PluginInf
 */
public interface PluginInf {
	

	/**
	 * Returns whether setup succeeded; FrameworksPlugin returns false when one of its steps fails.
	 */
	public boolean startup(Context context);
	
	public void halfProcess(Context context , boolean startup);
	
	public String getName();
	
	public String getDescription();
	
	public String getLangResourcePrefix();
	
	public String getLangJsPrefix();
	
	public boolean cleanup(Context context);
		
	public boolean fillContext(Context context,HttpServletRequest request , IrpModelAndView model);
	
	public boolean showOrganize(Context context , DSpaceObject organize);
	
	/**
	 * PluginManager.tranmit calls this with step values from 0 up to the requested count minus
	 * one.
	 */
	public void transmit( Context context , Properties properties , int step );
	
	/**
	 * Returns a value for a handler argument of the given class, or null when the plugin supplies
	 * none.
	 */
	public Object argumentAspect(HttpServletRequest request, HttpServletResponse response, Class<?> argumentClazz);
}
