/*
 * Runs ContextFilter and LanguageFilter on mock requests with chains written in the test. The
 * context test looks up the administrator's id, puts it in the session under
 * dspace.current.user.id, and captures the context the chain sees in seen. After the filter
 * returns, it checks that this context was closed and removed from the request. The language test
 * registers a zh_CN text and sends a matching Accept-Language header.
 */
package net.jalvatec.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import net.jalvatec.Installation;
import net.jalvatec.web.logic.LanguageSupport;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FiltersTest {

	/**
	 * Written inside the chain and read after doFilter has returned.
	 */
	private Context seen;

	@Test
	public void requestContextOpensWithTheSessionUserAndIsReleased() throws Exception {
		Installation.ensure();
		UnitTestSupport.before();
		Context context = new Context();
		int admin = EPerson.findByEmail(context, "admin@localhost").getID();
		// Only the id is needed, so this lookup context is aborted at once.
		context.abort();

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/irp/x.do");
		request.getSession().setAttribute("dspace.current.user.id", admin);
		new ContextFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) throws IOException, ServletException {
				try {
					// Inside the chain, the one-argument obtainContext is expected to return the
					// context the filter opened, with the session user already set.
					seen = Utility.obtainContext((HttpServletRequest) req);
				} catch (Exception e) {
					throw new ServletException(e);
				}
				assertEquals("admin@localhost", seen.getCurrentUser().getEmail());
			}
		});
		// After the chain, the captured context must no longer be valid and the request must no
		// longer carry it.
		assertFalse(seen.isValid());
		assertNull(request.getAttribute("dspace.context"));
	}

	@Test
	public void languageFilterPutsTheLanguageOfTheLocale() throws Exception {
		UnitTestSupport.before();
		LanguageSupport.getInstance().addLocal("zh_CN", "__home", "首页");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/irp/x.do");
		// zh-CN from the header is expected to resolve to the zh_CN locale the text was added
		// under.
		request.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
		new LanguageFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) {
			}
		});
		assertEquals("首页", ((Map<?, ?>) request.getAttribute("LANGUAGE")).get("__home"));
	}
}
