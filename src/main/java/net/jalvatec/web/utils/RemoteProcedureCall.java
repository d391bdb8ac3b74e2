package net.jalvatec.web.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Remote procedure call RPC
 * 
 */
public class RemoteProcedureCall {
	/**
	 * Sent on every GET and POST so the service treats these calls as it would a browser's.
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (X11; Ubuntu; Linux x86_64;"
			+ " rv:16.0) Gecko/20100101 Firefox/16.0";
	// Parameter value that is posted as an empty string
	public static final String NULLVALUE = "-";

	private String encoding;
	/**
	 * Cookie name to value. Kept across calls and sent with every later request until reset, with
	 * no domain or path check.
	 */
	private Map<String, String> cookies;
	private HttpClient httpClient;

	/**
	 * Status of the last executed request. It is 0 before any call and SC_OK after reset.
	 */
	private int code;

	public RemoteProcedureCall() {
		this("utf-8");
	}

	public RemoteProcedureCall(String encoding) {
		this.encoding = encoding;

		cookies = new HashMap<String, String>();
		httpClient = new HttpClient();
	}

	/**
	 * Keeps only the first name=value segment of each Set-Cookie header and drops its attributes.
	 * A later cookie with the same name replaces the earlier one. The header name match is
	 * case-sensitive.
	 */
	private void parseCookies(HttpMethod method) {
		Header[] headers = method.getResponseHeaders();

		for (Header header : headers) {
			if (header.getName().equals("Set-Cookie")) {
				String value = header.getValue();
				String[] cookies = value.split(";");
				for (String cookie : cookies) {
					int pos = cookie.indexOf("=");
					if (pos != -1) {
						String name = cookie.substring(0, pos);
						value = cookie.substring(pos + 1);

						this.cookies.put(name.trim(), value.trim());
					}
					// the parts after the first are the cookie's attributes (path, expires, domain)
					break;
				}
			}
		}
	}

	/**
	 * Joins all stored cookies, e.g. {a=1, b=2} gives "a=1; b=2" in HashMap order. No Cookie
	 * header is set when none are stored.
	 */
	private void prepareCookies(HttpMethod method) {
		List<String> values = new ArrayList<String>();
		Iterator<String> keys = cookies.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = cookies.get(key);

			values.add(String.format("%s=%s", key, value));
		}

		if (values.size() > 0) {
			method.setRequestHeader("Cookie", Utility.join(values, "; "));
		}
	}

	/**
	 * Release old states (cookies) and reset state encoding
	 * 
	 * @param encoding
	 */
	public void reset(String encoding) {
		cookies.clear();
		code = HttpStatus.SC_OK;

		// Null keeps the current encoding.
		if (encoding != null) {
			this.encoding = encoding;
		}
	}

	/**
	 * Release old cookies
	 */
	public void reset() {
		reset(null);
	}

	public int getResultCode() {
		return code;
	}

	/**
	 * URL Encode
	 * 
	 * @param value
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, encoding);
	}

	private HttpMethod createMethod(String service, String queryString) throws UnsupportedEncodingException {
		GetMethod result = new GetMethod(service);
		// get needs user agent like real web broweser
		result.setRequestHeader("User-Agent", USER_AGENT);

		// post cookies to service
		prepareCookies(result);

		// pass string query
		String[] items = queryString.split("&");
		List<String> list = new ArrayList<String>();
		for (String item : items) {
			// Only values are URL-encoded and names go out as given, so callers must pass raw
			// values. "q=a b&id" becomes "q=a+b&id=", and an already encoded "%20" would become
			// "%2520". Splitting at the first '=' lets values contain '='.
			String[] pair = item.split("=", 2);
			list.add(pair[0] + "=" + (pair.length > 1 ? encode(pair[1]) : ""));
		}

		result.setQueryString(Utility.join(list, "&"));

		// Redirects are followed only for GET; the POST method does not set this.
		result.setFollowRedirects(true);

		return result;
	}

	private HttpMethod createMethod(String service) throws UnsupportedEncodingException {
		GetMethod result = new GetMethod(service);
		// get needs user agent like real web broweser
		result.setRequestHeader("User-Agent", USER_AGENT);

		// post cookies to service
		prepareCookies(result);

		result.setFollowRedirects(true);

		return result;
	}

	private HttpMethod createMethod(String service, Map<String, String> params) {
		PostMethod result = new PostMethod(service);
		// post needs user agent like real web broweser
		result.setRequestHeader("User-Agent", USER_AGENT);

		// post cookies to service
		prepareCookies(result);

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		Iterator<String> keys = params.keySet().iterator();

		while (keys.hasNext()) {
			String key = keys.next();
			String value = params.get(key);

			// "-" stands for an empty value, so a literal "-" can never be posted. Values must not
			// be null.
			if (value.equals(NULLVALUE)) {
				value = "";
			}

			values.add(new NameValuePair(key, value));
		}

		result.addParameters(values.toArray(new NameValuePair[values.size()]));

		// Parameters are encoded in the same charset the response is decoded with.
		result.getParams().setContentCharset(encoding);

		return result;
	}

	/**
	 * Line endings become "\n" and the text always ends with "\n", even if the body did not; an
	 * empty body gives "". The body is decoded with the configured encoding, whatever charset the
	 * response declares.
	 */
	private String getResult(HttpMethod method) throws IOException {
		InputStream in = method.getResponseBodyAsStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(in, encoding));
		String line = null;
		StringBuffer bf = new StringBuffer();
		while ((line = br.readLine()) != null) {
			bf.append(line).append("\n");
		}

		// Cookies are parsed after release from the headers the method object already holds.
		method.releaseConnection();

		parseCookies(method);

		return bf.toString();
	}

	/**
	 * Call service by post
	 * 
	 * @param service
	 * @param params
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public String call(String service, Map<String, String> params) throws HttpException, IOException {

		HttpMethod method = createMethod(service, params);

		// Stored before the body is read. Error statuses do not throw, and their body is returned
		// like any other.
		code = httpClient.executeMethod(method);

		return getResult(method);
	}

	/**
	 * Call service by get
	 * 
	 * @param service
	 * @param queryString
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public String call(String service, String queryString) throws HttpException, IOException {

		HttpMethod method = createMethod(service, queryString);

		code = httpClient.executeMethod(method);

		return getResult(method);
	}

	/**
	 * Call service by get pure
	 * 
	 * @param service
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public String call(String service) throws HttpException, IOException {
		HttpMethod method = createMethod(service);

		code = httpClient.executeMethod(method);

		return getResult(method);
	}
}
