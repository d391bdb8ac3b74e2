/*
 * Wraps every request in a DSpace Context that is obtained before the rest of the chain runs and
 * cleaned up after it, whether the chain returns or throws. Later filters and controllers
 * therefore share one context per request, with the logged-in user restored from the session.
 */
package net.jalvatec.web.filter;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.utils.Utility;

/**
 * 为每个请求打开DSpace的Context（恢复Session中的登录用户），请求结束后释放
 */
public class ContextFilter implements Filter {
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		try {
			Utility.obtainContext(httpRequest, true);
			try {
				chain.doFilter(request, response);
			} finally {
				// This runs in finally so the context is released even when a controller throws;
				// FiltersTest expects it to be invalid and the dspace.context attribute removed
				// afterwards.
				Utility.cleanContext(httpRequest);
			}
		} catch (SQLException e) {
			// Any SQLException raised inside the try comes out as a ServletException, since
			// Filter.doFilter may only throw that or IOException.
			throw new ServletException(e);
		}
	}

	public void init(FilterConfig config) throws ServletException {
	}
}
