/*
 * Servlet filter that, before passing each request on, resolves the request's locale, looks up
 * that locale's string map from the LanguageSupport singleton and stores it as a request
 * attribute.
 */
package net.jalvatec.web.filter;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.logic.LanguageSupport;
import net.jalvatec.web.utils.Utility;

public class LanguageFilter implements Filter {
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String lang = Utility.getLocale(httpRequest);
		
		Map<String, String> currLang = LanguageSupport.getInstance().getLocal(lang);
		
		// No attribute is set when no map exists for the locale, so pages must cope with it being
		// absent.
		if(currLang != null){
			request.setAttribute(Constants.SESSION_LANGUAGE_ATTR, currLang);
		}
		
		chain.doFilter(request, response);
	}

	public void init(FilterConfig config) throws ServletException {
		// The returned instance is discarded; the call only forces setup when the filter starts.
		LanguageSupport.getInstance();//初始化
	}
}
