/*
 * Extends Spring's ModelAndView so a page model is filled as soon as it is built. Each constructor
 * sets the view and model through the superclass, then calls fillViewContext, which runs the
 * subclass hook process and adds a langjs list of plugin language scripts for the request's
 * locale. These entries go in after the passed model, so they replace same-named entries. String
 * view names starting with redirect:, in any letter case, skip both steps.
 */
package net.jalvatec.web.common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.plugin.PluginInf;
import net.jalvatec.web.plugin.PluginManager;
import net.jalvatec.web.utils.RequestProcessor;
import net.jalvatec.web.utils.Utility;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

public abstract class IrpBaseModelAndView extends ModelAndView {
	
	/**
	 * Language code to script URLs; null until the first getLanguageJs call builds it, then never
	 * rebuilt.
	 */
	private static Map<String, List<String>> langMaps;
	
	private static boolean languageJSExists(String jsName) {
		// WebappPath is prepended directly, so with its default of empty the check starts from the
		// filesystem root.
		File file = new File(Public.WebappPath + jsName);
		return file.exists();
	}
	
	/**
	 * Synchronized so the lazy build runs once; the cache keeps the context path of the request
	 * that built it and the files present then. Example: prefix search, language en and context
	 * path /irp give /irp/js/search_en.js when /js/search_en.js exists. A language outside
	 * getSupportedLanguages yields null.
	 */
	private static synchronized List<String> getLanguageJs(String lang, HttpServletRequest request) {
		if(langMaps == null) {
			langMaps = new HashMap<String,List<String>>();
			List<PluginInf> infs = PluginManager.getInstance().getPlugins();
			String[] langs = Utility.getSupportedLanguages();
			for(String l : langs) {
				List<String> jss = new ArrayList<String>();
				for(PluginInf inf : infs) {
					String prefix = inf.getLangJsPrefix();
					if(prefix != null &&!prefix.trim().equals("")) {
						String jsPath = "/js/" + prefix + "_" + l + ".js";
						if(languageJSExists(jsPath)) {
							jss.add(request.getContextPath() + jsPath);
						}
					}
				}
				langMaps.put(l, jss);
			}
		}
		return langMaps.get(lang);
	}
	
	public abstract void process(HttpServletRequest request);

	private void fillViewContext(HttpServletRequest request) {
		process(request);
		this.addObject("langjs", getLanguageJs(Utility.getLocale(request), request));
	}
	
	/**
	 * Example: Redirect:/login lowercases to redirect:/login, so nothing is added; View objects
	 * never match and are always filled.
	 */
	private void fillViewContext(Object view, HttpServletRequest request) {
		if(view instanceof String) {
			String redirectPrefix = "redirect:";
			String theView = (String)view;
			if(theView.toLowerCase().startsWith(redirectPrefix))
				return;
		}
		fillViewContext(request);
	}
	
	public IrpBaseModelAndView(String viewName, HttpServletRequest request) {
		super(viewName);
		fillViewContext(viewName, request);
	}

	public IrpBaseModelAndView(View view, HttpServletRequest request) {
		super(view);
		fillViewContext(request);
	}

	public IrpBaseModelAndView(String viewName, Map<String, ?> model,
			HttpServletRequest request) {
		super(viewName, model);
		fillViewContext(viewName, request);
	}

	public IrpBaseModelAndView(View view, Map<String, ?> model,
			HttpServletRequest request) {
		super(view, model);
		fillViewContext(view, request);
	}

	public IrpBaseModelAndView(String viewName, String modelName,
			Object modelObject, HttpServletRequest request) {
		super(viewName, modelName, modelObject);
		fillViewContext(viewName, request);
	}

	public IrpBaseModelAndView(View view, String modelName, Object modelObject,
			HttpServletRequest request) {
		super(view, modelName, modelObject);
		fillViewContext(view, request);
	}

	public IrpBaseModelAndView(String viewName, RequestProcessor modelObject,
			HttpServletRequest request) {
		super(viewName, modelObject.getModel(null));
		fillViewContext(viewName, request);
	}

	public IrpBaseModelAndView(View view, RequestProcessor modelObject,
			HttpServletRequest request) {
		super(view, modelObject.getModel(null));		
		fillViewContext(view, request);
	}
}
