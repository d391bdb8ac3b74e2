/*
 * Drives the controller base classes directly with Spring mock requests. A ResourceController is
 * given two access filters that record their names in steps and pass control on through the
 * manager, plus handlers that record the method, so a test can read the order in which filters and
 * handler ran. A handler can be made to throw to see how the failure reaches the caller. Other
 * tests check DefaultController's empty answer, FileUpload's hand-off of a multipart request to
 * process, and FileUpload.createBitstream storing a stream in the installed repository.
 */
package net.jalvatec.web.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.Installation;
import net.jalvatec.web.exception.AccessException;
import net.jalvatec.web.logic.access.AccessControlInf;
import net.jalvatec.web.logic.access.AccessControlManger;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.dspace.content.Bitstream;
import org.dspace.core.Context;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public class ControllersTest {

	/**
	 * Filled by the filters and handlers of every controller built in a test; JUnit creates a new
	 * test instance per test method, so it starts empty each time.
	 */
	private final List<String> steps = new ArrayList<String>();

	@BeforeClass
	public static void environment() throws Exception {
		UnitTestSupport.before();
	}

	private AccessControlInf filter(final String name) {
		return new AccessControlInf() {
			public ModelAndView process(Context context, HttpServletRequest request, HttpServletResponse response,
					AccessControlManger manager) throws AccessException {
				steps.add(name);
				// Each filter records itself and then goes on through the manager, which is how
				// the second filter and then the handler are reached.
				return manager.process(context, request, response);
			}
		};
	}

	/**
	 * Builds a controller whose GET and POST handlers both go through handle, throwing when fails
	 * is true.
	 */
	private ResourceController controller(final boolean fails) {
		ResourceController controller = new ResourceController() {
			public ModelAndView handleGet(Context context, HttpServletRequest request, HttpServletResponse response)
					throws Exception {
				return handle("get", fails);
			}

			public ModelAndView handlePost(Context context, HttpServletRequest request, HttpServletResponse response)
					throws Exception {
				return handle("post", fails);
			}
		};
		// Filters run in list order, first before second.
		controller.setFilters(Arrays.asList(filter("first"), filter("second")));
		return controller;
	}

	private ModelAndView handle(String method, boolean fails) {
		steps.add(method);
		if (fails) {
			// The method name becomes the exception message, so a failure shows which handler
			// threw.
			throw new IllegalStateException(method);
		}
		return new ModelAndView(method);
	}

	@Test
	public void resourceControllerDispatchesThroughItsAccessControls() throws Exception {
		ModelAndView get = controller(false).handleRequest(new MockHttpServletRequest("GET", "/irp/x.do"),
				new MockHttpServletResponse());
		ModelAndView post = controller(false).handleRequest(new MockHttpServletRequest("POST", "/irp/x.do"),
				new MockHttpServletResponse());
		assertEquals("get", get.getViewName());
		assertEquals("post", post.getViewName());
		// Each request walks both filters in order before its handler, giving three steps per
		// request.
		assertEquals(Arrays.asList("first", "second", "get", "first", "second", "post"), steps);
		try {
			// The IllegalStateException thrown by the handler is expected to reach the caller as
			// an AccessException.
			controller(true).handleRequest(new MockHttpServletRequest("GET", "/irp/x.do"), new MockHttpServletResponse());
			fail();
		} catch (AccessException e) {
		}
	}

	@Test
	public void defaultControllerAnswersNoContent() throws Exception {
		for (String method : new String[] { "GET", "POST" }) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			new DefaultController().handleRequest(new MockHttpServletRequest(method, "/irp/x.do"), response);
			// 204 is No Content, expected for both GET and POST.
			assertEquals(204, response.getStatus());
		}
	}

	@Test
	public void fileUploadHandsTheMultipartRequestToProcess() throws Exception {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.addFile(new MockMultipartFile("file", "a.txt", "text/plain", "text".getBytes()));
		// The process override echoes the uploaded part's original file name as the view name,
		// which shows the multipart request arrives with its files.
		ModelAndView result = new FileUpload() {
			protected ModelAndView process(Context context, MultipartHttpServletRequest request,
					HttpServletResponse response) throws Exception {
				return new ModelAndView(request.getFile("file").getOriginalFilename());
			}
		}.handleRequest(request, new MockHttpServletResponse());
		assertEquals("a.txt", result.getViewName());
	}

	@Test
	public void createBitstreamStoresTheStream() throws Exception {
		// createBitstream needs the installed database and asset store.
		Installation.ensure();
		Context context = new Context();
		// Authorisation checks are switched off because this context has no current user.
		context.turnOffAuthorisationSystem();
		try {
			Bitstream bit = FileUpload.createBitstream(context, new ByteArrayInputStream("stored".getBytes()));
			// 6 is the byte length of "stored", and the retrieved content must match it byte for
			// byte.
			assertEquals(6, bit.getSize());
			assertArrayEquals("stored".getBytes(), Utility.convertFromStream(bit.retrieve(), "UTF-8").getBytes());
		} finally {
			// Aborting the context keeps the stored bitstream row from being committed.
			context.abort();
		}
	}
}
