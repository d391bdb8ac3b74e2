/*
 * Checks that an IrpModelAndView built for a view name fills its model from the request and the
 * started web application, and that a redirect view gets an empty model.
 */
package net.jalvatec.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import net.jalvatec.Installation;
import net.jalvatec.web.logic.ViewerConfig;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class IrpModelAndViewTest {

	@Test
	public void pluginsFillTheSharedModel() throws Exception {
		Installation.startWebapp();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/irp/x.do");
		request.setContextPath("/irp");
		request.setServerPort(8080);
		// The LANGUAGE attribute is what LanguageFilter sets on a request; its entries are
		// expected in the model directly, so __home reads Home.
		request.setAttribute("LANGUAGE", Collections.singletonMap("__home", "Home"));

		Map<String, Object> model = new IrpModelAndView("page", request).getModel();
		assertEquals("/irp", model.get("url"));
		assertEquals("http://localhost:8080/irp", model.get("fullurl"));
		assertEquals("IRP", model.get("projectname"));
		assertEquals("Home", model.get("__home"));
		assertTrue(model.get("viewer") instanceof ViewerConfig);
		assertNotNull(model.get("langjs"));

		// A view name starting with redirect: gets no model entries at all.
		assertTrue(new IrpModelAndView("redirect:/x.do", request).getModel().isEmpty());
	}
}
