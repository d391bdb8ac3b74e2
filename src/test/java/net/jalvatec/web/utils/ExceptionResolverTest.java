/*
 * Checks how ExceptionResolver maps exceptions to views. NotloginException redirects to the login
 * page and stores the requested URL. Other exceptions render the exception page, with the class
 * name as the title, the message as the detail and the referer as oldurl, and the test renders
 * that page through the template engine.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import net.jalvatec.web.exception.NotloginException;

import org.dspace.authorize.AuthorizeException;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

public class ExceptionResolverTest {

	@Test
	public void notLoggedInRedirectsOthersRenderTheExceptionPage() throws Exception {
		UnitTestSupport.before();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/irp/user/x.do");
		// A null handler is accepted; only the exception decides the result.
		ModelAndView login = new ExceptionResolver().resolveException(request, new MockHttpServletResponse(), null,
				new NotloginException("login"));
		assertEquals("redirect:/login.do", login.getViewName());
		// The stored URL is rebuilt from the mock request's defaults, so it includes scheme, host
		// and port 80.
		assertEquals("http://localhost:80/irp/user/x.do", Utility.popOrignalURL(request));

		// The referer header is what fills "oldurl" in the model.
		request.addHeader("referer", "http://localhost/irp/from.do");
		ModelAndView page = new ExceptionResolver().resolveException(request, new MockHttpServletResponse(), null,
				new AuthorizeException("no administrator"));
		assertEquals("exception/exception", page.getViewName());
		Map<String, Object> model = page.getModel();
		assertEquals("AuthorizeException", model.get("title"));
		assertEquals("no administrator", model.get("detail"));
		assertEquals("http://localhost/irp/from.do", model.get("oldurl"));
		assertNotNull(model.get("content"));

		// Renders the view's template with the model, showing that the view name and the model fit
		// together.
		String html = Utility.getContentFromTemplate(page.getViewName(), model, null);
		assertTrue(html.contains("<h1>AuthorizeException</h1>"));
	}
}
