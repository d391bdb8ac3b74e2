/*
 * Lists string keys as constants, each value starting with two underscores, in two groups: error
 * messages and page or menu titles.
 */
package net.jalvatec.web.common;

public class LangConstants {
	//Error Controller
	public static final String ERROR_INVALID_PARAMETER_ADVSEARCH = "__error_invalid_parameter_advsearch";
	/**
	 * Error key names follow a category and then a subject: invalid parameter for a form, not
	 * found for an object type, authorize for a missing right, internal for a failed operation.
	 */
	public static final String ERROR_INVALID_PARAMETER_REGISTER = "__error_invalid_parameter_register";
	public static final String ERROR_INVALID_PARAMETER_FORGOT = "__error_invalid_parameter_forgot";
	public static final String ERROR_NOTFOUND_BITSTREAM = "__error_notfound_bitstream";
	public static final String ERROR_NOTFOUND_COLLECTION = "__error_notfound_collection";
	public static final String ERROR_NOTFOUND_PARENTCOMMUNITY = "__error_notfound_parentcommunity";
	public static final String ERROR_NOTFOUND_COMMUNITY = "__error_notfound_community";
	public static final String ERROR_NOTFOUND_ITEM = "__error_notfound_item";
	public static final String ERROR_NOTFOUND_LICENSE = "__error_notfound_license";
	public static final String ERROR_AUTHORIZE_BITSTREAM = "__error_authorize_bitstream";
	public static final String ERROR_AUTHORIZE_NEEDCOLLECTIONADMIN = "__error_authorize_needcollectionadmin";
	public static final String ERROR_AUTHORIZE_NEEDLOGIN = "__error_authorize_needlogin";
	public static final String ERROR_AUTHORIZE_NEEDADMINISTRATOR = "__error_authorize_needadministrator";
	/**
	 * Value differs from ERROR_INVALID_PARAMETER_REGISTER, so an existing user and a bad form
	 * field map to separate keys.
	 */
	public static final String ERROR_REGISTER_USEREXISTS = "__error_register_userexists";
	public static final String ERROR_INTERNAL_SUBSCRIBE = "__error_internal_subscribe";
	public static final String ERROR_INTERNAL_UNSUBSCRIBE = "__error_internal_unsubscribe";
	public static final String ERROR_INTERNAL_PARENTCOMMUNITY = "__error_internal_parentcommunity";
	public static final String ERROR_INTERNAL_ITEMWITHDRAW = "__error_internal_itemwithdraw";
	public static final String ERROR_INTERNAL_BROWSEINDEX = "__error_internal_browseindex";
	public static final String ERROR_ACCESS_USERCONTROL = "__error_access_usercontrol";
	
	/* Home & Services */
	public static final String PAGE_TITLE_HOME = "__home";
	/**
	 * Same value as PAGE_TITLE_HOME, so both constants name one key.
	 */
	public static final String BROWSE_HOME_TITLE = "__home";
	public static final String BROWSE_ADVANCESEARCH_TITLE = "__advancesearch";
	/**
	 * Shares __administrator with BROWSE_USER_ADMINI; changing either value splits them into
	 * separate keys.
	 */
	public static final String BROWSE_MANAGER_TITLE = "__administrator";

	public static final String BROWSE_USER_ADMINI = "__administrator";
	public static final String BROWSE_USER_ANONY = "__anonymous";
	public static final String BROWSE_MYSPACE_TITLE = "__myspace";
	public static final String BROWSE_WORKSPACE_TITLE = "__workspace";
	public static final String BROWSE_USER_SUBMIT = "__submit";
	public static final String BROWSE_USER_STEP = "__step";
	public static final String BROWSE_USER_STEP1 = "__step1";
	public static final String BROWSE_COMMUNITIES_TITLE = "__organizes";
	public static final String BROWSE_USER_TITLE = "__user";
	/**
	 * The workflow and approval titles use a __left_ key prefix, unlike the other titles.
	 */
	public static final String BROWSE_WORKFLOW_TITLE = "__left_authentic";
	public static final String BROWSE_APPROVAL_TITLE = "__left_approval";
	
	
}
