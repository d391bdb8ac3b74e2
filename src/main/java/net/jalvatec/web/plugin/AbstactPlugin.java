/*
 * Supplies default, mostly do-nothing implementations of PluginInf, so a plugin overrides only the
 * hooks it needs and must supply getName.
 */
package net.jalvatec.web.plugin;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.common.IrpModelAndView;

import org.dspace.content.DSpaceObject;
import org.dspace.core.Context;

/**
 * Class AbstactPlugin
 */
public abstract class AbstactPlugin implements PluginInf {

	@Override
	public boolean startup(Context context) {
		// Returning true reports a successful startup, so a plugin with no setup work passes.
		return true;
	}

	abstract public String getName() ;

	@Override
	public String getDescription() {
		// Defaults to the fully qualified class name of the concrete plugin.
		return this.getClass().getName();
	}

	@Override
	public String getLangResourcePrefix() {
		return null;
	}

	@Override
	public String getLangJsPrefix() {
		return null;
	}

	@Override
	public void halfProcess(Context context, boolean init) {
	}

	@Override
	public boolean cleanup(Context context) {
		return true;
	}

	@Override
	public Object argumentAspect(HttpServletRequest request, HttpServletResponse response, Class<?> argumentClazz) {
		// Returning null means this plugin supplies no value for the argument type.
		return null;
	}

	@Override
	public boolean fillContext(Context context, HttpServletRequest request,
			IrpModelAndView model) {
		return true;
	}

	@Override
	public boolean showOrganize(Context context, DSpaceObject organize) {
		return true;
	}

	@Override
	public void transmit(Context context, Properties properties, int step) {
		
	}

}
