/*
 * Spring interceptor that requires a logged-in user for every request except the login path.
 * Before rejecting a request, it records the requested URL through Utility.pushOriginalURL and
 * then throws NotloginException.
 */
package net.jalvatec.web.inteceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.common.LangConstants;
import net.jalvatec.web.exception.NotloginException;
import net.jalvatec.web.utils.Utility;

import org.dspace.core.Context;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UrlPathHelper;

public class User implements HandlerInterceptor {

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelview) throws Exception {
		
	}

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		Context context = Utility.obtainContext(request);

		// The path is matched against the lookup path within the servlet mapping, so any path
		// ending in /login.do passes whether or not a user is logged in.
		if (new UrlPathHelper().getLookupPathForRequest(request).endsWith("/login.do")) {
			return true;
		}
		
		if (context.getCurrentUser() != null) {
			return true;
		}
		
		// Only reached for anonymous requests to other paths.
		Utility.pushOriginalURL(request);
		
		throw new NotloginException(Utility.getText(request,
				LangConstants.ERROR_AUTHORIZE_NEEDLOGIN));
	}

}
