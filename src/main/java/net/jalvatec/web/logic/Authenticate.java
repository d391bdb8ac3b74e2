/*
 * Marks a user as logged in for both the current request's Context and later requests, by storing
 * the user's ID in the session.
 */
package net.jalvatec.web.logic;

import javax.servlet.http.HttpServletRequest;

import org.dspace.core.Context;
import org.dspace.eperson.EPerson;

/**
 * 登录状态的保存：当前请求的Context和Session中的用户
 */
public class Authenticate {
	/**
	 * 将用户设为本次请求Context的当前用户，并把用户ID保存到Session中，以便以后的请求重建Context
	 */
	public static void loggedIn(Context context, HttpServletRequest request, EPerson eperson) {
		context.setCurrentUser(eperson);
		// Later requests can only rebuild the Context user from this session attribute.
		request.getSession().setAttribute("dspace.current.user.id", Integer.valueOf(eperson.getID()));
	}
}
