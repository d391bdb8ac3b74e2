/*
 * Base Spring MVC controller that splits handling into abstract GET and POST methods and routes
 * every request through a configurable list of AccessControlInf filters. handleRequest fetches the
 * request's DSpace Context and hands it, the filters and this controller to
 * Utility.checkAccessControl, whose ModelAndView becomes the result.
 */
package net.jalvatec.web.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.logic.ControllerHandler;
import net.jalvatec.web.logic.access.AccessControlInf;
import net.jalvatec.web.utils.Utility;

import org.dspace.core.Context;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Abstract Controller.
 * <ul>
 * <li>Handler the request
 * <li>Use new context and security access control.
 * </ul>
 */
public abstract class ResourceController implements Controller, ControllerHandler {
	/**
	 * Injected access filters; null until setFilters is called, and passed on as is to
	 * checkAccessControl.
	 */
	private List<AccessControlInf> filters;
	
	public List<AccessControlInf> getFilters() {
		return filters;
	}

	public void setFilters(List<AccessControlInf> accessControl) {
		this.filters = accessControl;
	}

	public abstract ModelAndView handleGet(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;

	public abstract ModelAndView handlePost(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;
	
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Context context = Utility.obtainContext(request);
		
		return Utility.checkAccessControl(getFilters(), context, request, response, this);
	}
}
