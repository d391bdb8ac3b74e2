/*
 * Checks that IrpControllerAspect, acting as a Spring WebArgumentResolver, gives a handler's
 * Context parameter the very Context that Utility.obtainContext bound to the request, and returns
 * UNRESOLVED for a parameter of another type. The webapp is started and the context is bound
 * before any resolving, and it is released afterwards.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import net.jalvatec.Installation;
import net.jalvatec.web.utils.Utility;

import org.dspace.core.Context;
import org.junit.Test;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.ServletWebRequest;

public class IrpControllerAspectTest {

	/** an annotated controller's handler method */
	public void handler(Context context, String name) {
	}

	@Test
	public void resolvesTheRequestContextOnly() throws Exception {
		Installation.startWebapp();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/irp/x.do");
		Context context = Utility.obtainContext(request, true);
		ServletWebRequest web = new ServletWebRequest(request, new MockHttpServletResponse());
		Method handler = getClass().getMethod("handler", Context.class, String.class);
		try {
			// assertSame needs the identical object, so a freshly created Context would fail here
			// even if it were equal.
			assertSame(context, new IrpControllerAspect().resolveArgument(new MethodParameter(handler, 0), web));
			assertSame(WebArgumentResolver.UNRESOLVED, new IrpControllerAspect().resolveArgument(new MethodParameter(handler, 1), web));
		} finally {
			// Runs even when an assertion fails, so the request's context is always released.
			Utility.cleanContext(request);
		}
	}
}
