/*
 * Runs a request through an ordered list of AccessControlInf handlers and then through the
 * ResourceController. Each process call takes the next handler from one shared iterator and passes
 * it this manager, so the chain moves forward only when a handler calls process again. Once the
 * handlers are used up, dispatch calls the controller's GET or POST handler. The iterator and the
 * cached result are held by the instance, so one manager serves a single pass through the chain.
 */
package net.jalvatec.web.logic.access;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.common.LangConstants;
import net.jalvatec.web.controller.ResourceController;
import net.jalvatec.web.exception.AccessException;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.core.Context;
import org.springframework.web.servlet.ModelAndView;

public class AccessControlManger {
	
	private static final Logger log = Logger.getLogger(AccessControlManger.class);

	private List<AccessControlInf> list;
	
	private Iterator<AccessControlInf> itr;
	
	private ResourceController controller;

	private String method;
	
	private ModelAndView resultModelAndView;
	
	
	public AccessControlManger(List<AccessControlInf> intfs , ResourceController controller ){
		list = intfs;
		if( list != null ){
			itr = list.iterator();
		}
		this.controller = controller;
	}

	
	/**
	 * Calls the controller at most once and caches its result, so repeated calls return the same
	 * view. Any controller exception is logged and turned into an AccessException.
	 */
	private ModelAndView dispatch( Context context , HttpServletRequest request, HttpServletResponse response) throws AccessException{
		try {
			if( resultModelAndView == null ){
				// dispatch to the controller .
				if( method.equalsIgnoreCase("get")){
					resultModelAndView = controller.handleGet(context, request, response);
				}else{
					resultModelAndView = controller.handlePost(context, request, response);
				}
			}
			return resultModelAndView;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		throw new AccessException(Utility.getText(request, LangConstants.ERROR_ACCESS_USERCONTROL));
	}
	
	public ModelAndView process(Context context , HttpServletRequest request, HttpServletResponse response) throws AccessException{
		if( method == null ){
			method = request.getMethod().toLowerCase();
		}
		// A null list leaves itr null, so the request goes straight to the controller.
		if( itr != null && itr.hasNext() ){
			AccessControlInf next = itr.next();
			return next.process(context, request, response, this);
		}
		return dispatch(context, request, response);
	}
	
	public void raiseException(HttpServletRequest request) throws AccessException{
		throw new AccessException(Utility.getText(request, LangConstants.ERROR_ACCESS_USERCONTROL));
	}
	
}
