/*
 * Fallback controller that answers every GET and POST with status 204 through sendError and
 * renders no view.
 */
package net.jalvatec.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dspace.core.Context;
import org.springframework.web.servlet.ModelAndView;

public class DefaultController extends ResourceController {

	@Override
	public ModelAndView handleGet(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		response.sendError(HttpServletResponse.SC_NO_CONTENT);
		// Returning null after sendError tells Spring MVC the response is already handled, so no
		// view is resolved.
		return null;
	}

	@Override
	public ModelAndView handlePost(Context context,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		response.sendError(HttpServletResponse.SC_NO_CONTENT);
		return null;
	}

}
