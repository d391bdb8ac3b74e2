package net.jalvatec.web.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.common.IrpBaseModelAndView;

/**
 * Collects the view model, navigation entries and page title for one request. Setters return this
 * for chaining.
 */
public class RequestProcessor {
	protected HttpServletRequest request;
	private Navigater navigator;
	private String webTitle;
	private Map<String, Object> maps;

	public RequestProcessor(HttpServletRequest request) {
		this.request = request;
		navigator = new Navigater(request);
		webTitle = "";
		maps = new HashMap<String, Object>();
	}

	public Navigater getNavigater() {
		return navigator;
	}

	/**
	 * Puts navigation and title into the same map it returns, so they stay for later getModel()
	 * calls and overwrite values put under those keys. Navigation is added only when it has
	 * entries, the title only when not empty.
	 */
	@Deprecated
	public Map<String, Object> getModel(IrpBaseModelAndView callee) {

		if (navigator.getSize() > 0) {
			maps.put(Constants.VIEWER_CONTEXT_NAV, navigator);
		}

		if (!webTitle.equals("")) {
			maps.put(Constants.TEMPLATE_SHARE_WEBTITLE, webTitle);
		}

		return maps;
	}

	/**
	 * Return model stored in processor
	 * 
	 * @return
	 */
	public Map<String, Object> getModel() {
		// Unlike the deprecated overload, navigation and title are not added here.
		return maps;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public RequestProcessor setTitle(String value) {
		webTitle = value;

		return this;
	}

	/**
	 * Put value into model map
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public RequestProcessor put(String key, Object value) {
		// An existing key is overwritten.
		maps.put(key, value);

		return this;
	}

	/**
	 * Register url and its title into Navigater
	 * 
	 * @param url
	 * @param title
	 */
	public RequestProcessor register(String url, String title) {
		navigator.register(url, title);

		return this;
	}

	/**
	 * Get user inputed value from http request
	 * 
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public String getParameter(String name, String defaultValue) {
		return Utility.getStringFromRequest(request, name, defaultValue);
	}

	/**
	 * Get user inputed value from http request
	 * 
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public int getParameter(String name, int defaultValue) {
		return Utility.getIntegerFromRequest(request, name, defaultValue);
	}

	/**
	 * Get all request name list started with {@code startsWith}
	 * 
	 * @param startsWith
	 * @return
	 */
	public List<String> getRequestNames(String startsWith) {
		return Utility.getNamesFromRequest(request, startsWith);
	}

	/**
	 * Get all request parameters list starts with {@code startsWith} string
	 * value
	 * 
	 * @param startsWith
	 * @return
	 */
	public List<String> getParameters(String startsWith) {
		return Utility.getStringsFromRequest(request, startsWith);
	}
}
