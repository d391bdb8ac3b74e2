/*
 * Defines integer event codes in two ranges: item events from 100 to 104, and refresh and session
 * events just above EVENT_CODE_BASE.
 */
package net.jalvatec.web.common;

public class MsgConstants {
	
	public static final int EVENT_CODE_BASE = 10000;
	
	public static final int EVENT_CODE_ITEM_ADD = 100;
	
	public static final int EVENT_CODE_ITEM_INSTALL = 101;
	
	public static final int EVENT_CODE_ITEM_UPDATE = 102;
	
	public static final int EVENT_CODE_ITEM_WITHDRAW = 103;
	
	public static final int EVENT_CODE_ITEM_DELETE = 104;
	
	/**
	 * 10000 plus 1 gives 10001, and session destroy ends this range at 10004, far from the item
	 * codes.
	 */
	public static final int EVENT_CODE_REFRESH_IP = EVENT_CODE_BASE + 1;
	
	public static final int EVENT_CODE_REFRESH_ALL = EVENT_CODE_BASE +2; 
	
	public static final int EVENT_CODE_SESSION_CREATE = EVENT_CODE_BASE + 3;
	
	public static final int EVENT_CODE_SESSION_DESTROY = EVENT_CODE_BASE + 4;
	
}
