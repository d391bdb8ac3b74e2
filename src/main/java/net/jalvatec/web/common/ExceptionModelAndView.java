/*
 * Builds the model for an error page: each constructor only forwards to IrpBaseModelAndView, whose
 * constructor calls process below. process copies the request's language map into the model and
 * adds the context path and project name, and the base class then adds langjs. Unlike
 * IrpModelAndView it runs no plugins, and a redirect view name skips all of this.
 */
package net.jalvatec.web.common;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.utils.RequestProcessor;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.View;

public class ExceptionModelAndView extends IrpBaseModelAndView {
	
	public ExceptionModelAndView(String viewName, HttpServletRequest request) {
		super(viewName, request);
	}

	public ExceptionModelAndView(View view, HttpServletRequest request) {
		super(view, request);
	}

	public ExceptionModelAndView(String viewName, Map<String, ?> model,
			HttpServletRequest request) {
		super(viewName, model, request);
	}

	public ExceptionModelAndView(View view, Map<String, ?> model,
			HttpServletRequest request) {
		super(view, model, request);
	}

	public ExceptionModelAndView(String viewName, String modelName,
			Object modelObject, HttpServletRequest request) {
		super(viewName, modelName, modelObject, request);
	}

	public ExceptionModelAndView(View view, String modelName,
			Object modelObject, HttpServletRequest request) {
		super(view, modelName, modelObject, request);
	}

	public ExceptionModelAndView(View view, RequestProcessor requestProcessor,
			HttpServletRequest request) {
		super(view, requestProcessor, request);
	}

	public ExceptionModelAndView(String viewName,
			RequestProcessor requestProcessor, HttpServletRequest request) {
		super(viewName, requestProcessor, request);
	}

	private static final Logger log = Logger.getLogger(ExceptionModelAndView.class);

	/**
	 * Runs inside the superclass constructor, before this class's constructor body, so only static
	 * state such as log and Public is ready here.
	 */
	@Override
	public void process(HttpServletRequest request) {
		// Unchecked cast; an attribute value that is not a Map fails with ClassCastException while
		// the view is being built.
		Map<String, String> langs = (Map<String, String>) request.getAttribute(Constants.SESSION_LANGUAGE_ATTR);
		this.addAllObjects(langs);
		this.addObject(Constants.TEMPLATE_SHARE_URL, request.getContextPath());
		this.addObject(Constants.TEMPLATE_SHARE_PROJECT, Public.ProjectName);
		log.info("Exception has be catched");
	}

}
