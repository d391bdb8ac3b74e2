/*
 * GET and POST handlers that receive the request's DSpace Context; ResourceController implements
 * both and passes itself to Utility.checkAccessControl.
 */
package net.jalvatec.web.logic;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dspace.core.Context;
import org.springframework.web.servlet.ModelAndView;

public interface ControllerHandler {
	public ModelAndView handleGet(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;

	public ModelAndView handlePost(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;
}
