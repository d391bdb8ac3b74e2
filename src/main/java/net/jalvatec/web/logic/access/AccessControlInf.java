/*
 * Defines one handler in the access-check chain that AccessControlManger walks before it calls the
 * resource controller.
 */
package net.jalvatec.web.logic.access;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.exception.AccessException;

import org.dspace.core.Context;
import org.springframework.web.servlet.ModelAndView;

public interface AccessControlInf {
	
	/**
	 * The manager argument lets a handler move on through manager.process or reject the request
	 * through manager.raiseException.
	 */
	public ModelAndView process(Context context , HttpServletRequest request, HttpServletResponse response, AccessControlManger manager) throws AccessException;
	
}
