/*
 * Checks the User and Manager interceptors' preHandle against requests prepared the way
 * ContextFilter would leave them. request() optionally logs a person in through the session id,
 * creating the person if absent, then opens the request's context with obtainContext. The last
 * request built is kept in the field so release() can clean its context after each test, and the
 * tests also clean it between calls. User lets a logged-in request or the login page through and
 * otherwise throws NotloginException; Manager throws AuthorizeException for someone who is not an
 * administrator.
 */
package net.jalvatec.web.inteceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.jalvatec.Installation;
import net.jalvatec.web.exception.NotloginException;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.dspace.authorize.AuthorizeException;
import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class InterceptorsTest {

	/**
	 * Holds the most recent request so that release() cleans the right context, including after a
	 * failed assertion.
	 */
	private MockHttpServletRequest request;

	@BeforeClass
	public static void environment() throws Exception {
		Installation.ensure();
		UnitTestSupport.before();
	}

	@After
	public void release() throws Exception {
		Utility.cleanContext(request);
	}

	/**
	 * A request whose context the request filter opened, logged in as that person when not null.
	 */
	private MockHttpServletRequest request(String uri, String email) throws Exception {
		request = new MockHttpServletRequest("GET", uri);
		if (email != null) {
			Context context = new Context();
			context.turnOffAuthorisationSystem();
			EPerson person = EPerson.findByEmail(context, email);
			// reader@localhost is not created by the install, so the first call creates and
			// commits it and later calls reuse it.
			if (person == null) {
				person = EPerson.create(context);
				person.setEmail(email);
				person.update();
				context.commit();
			}
			request.getSession().setAttribute("dspace.current.user.id", person.getID());
			// The lookup context is aborted; the request gets its own context from obtainContext
			// below, built from the session id.
			context.abort();
		}
		Utility.obtainContext(request, true);
		return request;
	}

	@Test
	public void userNeedsALogin() throws Exception {
		assertTrue(new User().preHandle(request("/irp/user/x.do", "reader@localhost"), new MockHttpServletResponse(), null));
		Utility.cleanContext(request);
		try {
			new User().preHandle(request("/irp/user/x.do", null), new MockHttpServletResponse(), null);
			fail();
		} catch (NotloginException e) {
			// The refused URL is kept for after login; it is built from the mock's default scheme,
			// host and port 80.
			assertEquals("http://localhost:80/irp/user/x.do", Utility.popOrignalURL(request));
		}
		Utility.cleanContext(request);
		// A login.do path is let through without a user.
		assertTrue(new User().preHandle(request("/irp/user/login.do", null), new MockHttpServletResponse(), null));
		Utility.cleanContext(request);
		try {
			// Here login.do appears only after a ';' in the URI, and the servlet path is
			// /user/x.do, so the request must still be refused as not logged in.
			request("/irp/user/x.do;login.do", null).setContextPath("/irp");
			request.setServletPath("/user/x.do");
			new User().preHandle(request, new MockHttpServletResponse(), null);
			fail();
		} catch (NotloginException e) {
		}
	}

	@Test
	public void managerNeedsAnAdministrator() throws Exception {
		assertTrue(new Manager().preHandle(request("/irp/admin/x.do", "admin@localhost"), new MockHttpServletResponse(), null));
		Utility.cleanContext(request);
		try {
			// A logged-in user who is not an administrator is refused with AuthorizeException
			// rather than NotloginException.
			new Manager().preHandle(request("/irp/admin/x.do", "reader@localhost"), new MockHttpServletResponse(), null);
			fail();
		} catch (AuthorizeException e) {
		}
	}
}
