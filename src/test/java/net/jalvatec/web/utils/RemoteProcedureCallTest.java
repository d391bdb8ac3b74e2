/*
 * Runs RemoteProcedureCall against a local HTTP server that echoes back the request method, raw
 * query, body and Cookie header, and that sets a session cookie. A call with a query string is
 * sent as GET, and a call with a parameter map is sent as POST. The cookie from the first response
 * is sent back on the next call.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RemoteProcedureCallTest {

	@Test
	public void getAndPostCarryingTheCookies() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Echoes the method, the raw query, the body and the Cookie header, separated by
				// single spaces.
				String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
						+ Utility.convertFromStream(exchange.getRequestBody(), "UTF-8") + " "
						+ exchange.getRequestHeaders().getFirst("Cookie");
				exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
				byte[] body = echo.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			RemoteProcedureCall rpc = new RemoteProcedureCall();
			// The space in the query is sent as "+". The empty body yields two spaces in a row, no
			// cookie has been received yet so "null" appears, and the returned text ends with a
			// newline.
			assertEquals("GET a=1&b=x+y  null\n", rpc.call(url, "a=1&b=x y"));
			assertEquals(200, rpc.getResultCode());

			Map<String, String> params = new HashMap<String, String>();
			// NULLVALUE sends the parameter with an empty value, which the echo shows as "empty=".
			params.put("empty", RemoteProcedureCall.NULLVALUE);
			String post = rpc.call(url, params);
			// A POST has no query, so it echoes "null"; the cookie set by the first response comes
			// back on this call.
			assertTrue(post, post.startsWith("POST null empty= ") && post.contains("session=abc"));
		} finally {
			server.stop(0);
		}
	}
}
