/*
 * Holds shared string keys and fixed values for the web layer: a default encoding and language,
 * two ready-made JSON status bodies, a Spring MVC configuration file name, names for model,
 * session and filter attributes, and names of variables shared with templates. The classes are
 * only holders of constants and are never instantiated by the code here.
 */
package net.jalvatec.web.common;

public class Constants {
	public static final String DEFAULT_ENCODING = "utf-8";
	public static final String DEFAULT_LANG = "en";
	
	/**
	 * Complete JSON object literals, each with a single status member, so a handler can write one
	 * as a response body without building JSON.
	 */
	public static final String JSON_STATUS_SUCCESS = "{\"status\": \"success\"}";
	public static final String JSON_STATUS_FAILED = "{\"status\": \"failed\"}";
	
	public static final String SPRING_MVC_CONFIG = "springMVC.xml";
	
	public static final String VIEWER_CONTEXT_ITEMS	= "items"; 
	public static final String VIEWER_CONTEXT_TOTAL	= "total"; 
	public static final String VIEWER_CONTEXT_PC = "pc"; 
	public static final String VIEWER_CONTEXT_NAV = "navi"; 
	public static final String IP_CONTROL_FIELD = "side_bar_text";
	public static final String VIEWER_CONTEXT_ORG = "organize"; 
	public static final String FILTER_SPECIAL_ORG = "specialorganize"; 
	public static final String SESSION_BACKGROUD_ATTR = "backgroudColor"; 
	public static final String LATESTSUBMIT_JSON = "latestsubmit"; 
	public static final String COMMUNITYLIST_JSON = "communitylist_json"; 
	public static final String COMMUNITYLIST = "communitylist"; 
	public static final String ORGANIZELIST = "organizeselect"; 
	public static final String BROWSE_AUTHOR = "browseauthor";
	public static final String BROWSE_TYPE = "browsetype";
	public static final String BROWSE_SUBJECT = "browsesubject";
	public static final String LICENSE = "license";
	public static final String IPMATCH = "ipmatch";
	
	/**
	 * Despite the SESSION prefix, ExceptionModelAndView reads this key from the request attributes
	 * and casts the value to a Map of String to String.
	 */
	public static final String SESSION_LANGUAGE_ATTR = "LANGUAGE";
	public static final String SESSION_LOCALE_ATTR = "locale";
	public static final String FAST_AUTHENTIC = "authenmask";
	
	public static final int PLUGIN_SUPPORT_MAX_COUNT = 32;
	
	/**
	 * Variable names shared with view templates; ExceptionModelAndView fills url with the request
	 * context path and projectname with Public.ProjectName.
	 */
	public final static String TEMPLATE_SHARE_USER = "user";
	public final static String TEMPLATE_SHARE_NAME = "name";  
	public final static String TEMPLATE_SHARE_IMAGE = "img";
	public final static String TEMPLATE_SHARE_DEBUG = "debug";
	public final static String TEMPLATE_SHARE_TIPS = "tips";
	public final static String TEMPLATE_SHARE_URL = "url";
	public final static String TEMPLATE_SHARE_FULLURL = "fullurl";
	public final static String TEMPLATE_SHARE_PROJECT = "projectname";
	public final static String TEMPLATE_SHARE_WEBTITLE = "webtitle";
	public final static String TEMPLATE_SHARE_ORGSELECT = "organaizeselect";
	public final static String TEMPLATE_SHARE_BACKCOLOR = "background";
	
}
