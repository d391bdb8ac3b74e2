/*
 * Builds the model for ordinary pages: the constructors forward to IrpBaseModelAndView, whose
 * constructor calls process. process gets a Context from the request through Utility, calls
 * Utility.obtainViewer on this model, then lets each plugin add entries through fillContext, in
 * the order the plugin manager returns them and with the same context.
 */
package net.jalvatec.web.common;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.plugin.PluginInf;
import net.jalvatec.web.plugin.PluginManager;
import net.jalvatec.web.utils.RequestProcessor;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.core.Context;
import org.springframework.web.servlet.View;

public class IrpModelAndView extends IrpBaseModelAndView {

	public IrpModelAndView(String viewName, HttpServletRequest request) {
		super(viewName, request);
	}

	public IrpModelAndView(View view, HttpServletRequest request) {
		super(view, request);
	}

	public IrpModelAndView(String viewName, Map<String, ?> model,
			HttpServletRequest request) {
		super(viewName, model, request);
	}

	public IrpModelAndView(View view, Map<String, ?> model,
			HttpServletRequest request) {
		super(view, model, request);
	}

	public IrpModelAndView(String viewName, String modelName,
			Object modelObject, HttpServletRequest request) {
		super(viewName, modelName, modelObject, request);
	}

	public IrpModelAndView(View view, String modelName, Object modelObject,
			HttpServletRequest request) {
		super(view, modelName, modelObject, request);
	}

	public IrpModelAndView(String viewName, RequestProcessor modelObject,
			HttpServletRequest request) {
		super(viewName, modelObject, request);
	}

	public IrpModelAndView(View view, RequestProcessor modelObject,
			HttpServletRequest request) {
		super(view, modelObject, request);
	}

	private static final Logger log = Logger.getLogger(IrpModelAndView.class);
	
	/**
	 * Called during superclass construction. A SQLException from obtaining the context or from any
	 * plugin ends the loop, so later plugins add nothing; it is printed and logged, not rethrown,
	 * and the page renders with a partial model. Other exceptions escape the constructor.
	 */
	@Override
	public void process(HttpServletRequest request) {
		List<PluginInf> infs = PluginManager.getInstance().getPlugins();
		
		try {
			Context context = Utility.obtainContext(request);
			Utility.obtainViewer(this);
			for(PluginInf inf : infs) {
				inf.fillContext(context, request, this);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}
}
