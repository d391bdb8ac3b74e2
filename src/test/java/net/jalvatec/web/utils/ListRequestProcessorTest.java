/*
 * Checks that ListRequestProcessor reads the page, rows-per-page and sort parameters, that it
 * works out the start index, and that it builds a view model. Values that are missing or invalid
 * fall back to page 1, the configured page size and "asc".
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ListRequestProcessorTest {

	@Test
	public void pageParametersAndViewModel() throws Exception {
		UnitTestSupport.before();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("p", "2");
		request.addParameter("rpp", "5");
		request.addParameter("sort", "desc");
		ListRequestProcessor list = new ListRequestProcessor(request);
		assertEquals(2, list.getCurrentPage());
		assertEquals(5, list.getRPP());
		assertEquals("desc", list.getSort());
		// Page 2 with 5 rows starts at (2 - 1) * 5 = 5.
		assertEquals(5, list.getStartIndex());
		// With the extra argument 0, the same page and row count give a start index of 10.
		assertEquals(10, new ListRequestProcessor(request, 0).getStartIndex());

		// The setters return the processor so they can be chained; register supplies the
		// navigation entry.
		list.setItems(Arrays.asList("a", "b")).setTotal(12).register("/irp/list.do", "List").setTitle("Results");
		Map<String, Object> model = list.getModel(null);
		assertEquals(Arrays.asList("a", "b"), model.get("items"));
		assertEquals(12, model.get("total"));
		// 12 items at 5 per page need 3 pages, the last one holding 2.
		assertEquals(3, ((PageControl) model.get("pc")).getPageCount());
		assertEquals("List", ((Navigater) model.get("navi")).getTitle(1));
		assertEquals("Results", model.get("webtitle"));

		MockHttpServletRequest defaults = new MockHttpServletRequest();
		defaults.addParameter("p", "0");
		defaults.addParameter("rpp", "many");
		ListRequestProcessor fallback = new ListRequestProcessor(defaults);
		// Page 0 becomes 1, and a row count that is not a number becomes the system's configured
		// page size.
		assertEquals(1, fallback.getCurrentPage());
		assertEquals(Utility.getSystemConfig().getSizeOfPage(), fallback.getRPP());
		assertEquals("asc", fallback.getSort());
	}
}
