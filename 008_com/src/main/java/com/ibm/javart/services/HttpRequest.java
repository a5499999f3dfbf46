/*
 * Models an HTTP request read from a body that is either a JSON object or form-encoded name=value
 * pairs joined by '&'. create stores each top-level name with its value node in values, under keys
 * such as uri, method, headers, queryParameters and body, and the getters read those keys back and
 * turn the nodes into Java values. getURL appends encoded query parameters only for GET. setProxy
 * records a text prefix that getExceptionURL puts in front of the URL, as HttpProxySelector does
 * once it picks a proxy.
 */
package com.ibm.javart.services;

import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.NameValuePairNode;
import com.ibm.javart.json.Node;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.StringNode;
import com.ibm.javart.json.TokenMgrError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class HttpRequest {

	protected static final String URI = "uri";
	protected static final String METHOD = "method";
	protected static final String HEADERS = "headers";
	protected static final String QUERYPARAMETERS = "queryParameters";
	protected static final String BODY = "body";
	final static String GET = "GET";
	protected static final String DELETE = "DELETE";
	final static String POST = "POST";
	final static String UTF8 = "UTF-8";
	/**
	 * Holds JSON nodes when parsed from JSON or form-encoded, but plain Strings in
	 * HttpRestRequest, which overrides the getters to match.
	 */
	Map values = new HashMap();
	/**
	 * Empty until setProxy runs, so without a proxy getExceptionURL returns the same text as
	 * getURL.
	 */
	private String proxy = "";
	private String contextRoot;
	private String pathInfo;

	public String getURI() {
		// Expects the uri key to be present and to hold a string node.
		return ((StringNode)values.get(URI)).toJava();
	}
	
	public String getURL() throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder();
		url.append(getURI());
		// Only GET puts query parameters into the URL; other methods get the bare uri.
		if (getMethod().equals(GET))
			url.append(RestServiceUtilities.urlEncode(getQueryParameters(),true));
		return url.toString();
	}
	
	public void setURI(String uri) {
		values.put(URI, new StringNode(uri, false));
	}
	public String getMethod() {
		// With no method key the request is treated as POST.
		StringNode method = (StringNode)values.get(METHOD);
		if (method != null) {
			return method.toJava();
		} else {
			return POST;
		}
	}
	
	public Map getHeaders() {
		// A new map is built on each call, so changes to it do not alter the request; with no
		// headers key it is empty.
		Map headers = new HashMap();
		ObjectNode node = (ObjectNode) values.get(HEADERS);
		if (node != null) {
			for (Iterator pairs = node.getPairs().iterator(); pairs.hasNext();) {
				NameValuePairNode pair = (NameValuePairNode) pairs.next(); 
				headers.put(pair.getName().getJavaValue(), pair.getValue().toJava());
			}
			return headers;
		} else {
		return headers;
		}
	}
	public Map getQueryParameters() {
		
		Map queryParameters = new HashMap();
		ObjectNode node = (ObjectNode) values.get(QUERYPARAMETERS);
		if (node != null) {
			for (Iterator<NameValuePairNode> iterator = node.getPairs().iterator(); iterator.hasNext();) {
				NameValuePairNode pair = iterator.next();
				queryParameters.put(pair.getName().getJavaValue(), pair.getValue().toJava());
			}
			return queryParameters;
		} else {
			return queryParameters;
		}
	}
	
	public String getBody() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		// With no body key the result is the empty string.
		Node node = (Node)values.get(BODY);
		if (node != null) {
			body.append(node.toJava());
		}
		return body.toString();
	}

	public static HttpRequest create(String requestBody, String contextRoot, String pathInfo) throws ParseException {
		// Only this overload sets the context root and path info; the one-argument create leaves
		// them null.
		HttpRequest httpRequest = create(requestBody);
		httpRequest.contextRoot = contextRoot;
		httpRequest.pathInfo = pathInfo;
		
		return httpRequest;
	}
	
	public static HttpRequest create(String requestBody) throws ParseException {
		HttpRequest httpRequest = new HttpRequest();
		try {
			// Only top-level pairs are stored; nested values stay as nodes until a getter converts
			// them.
			List pairs = JsonParser.parse(requestBody.toString()).getPairs();
			for (Iterator iterator = pairs.iterator(); iterator.hasNext();) {
				NameValuePairNode pair = (NameValuePairNode) iterator.next();
				httpRequest.values.put(pair.getName().getJavaValue(), pair.getValue());
			}
			return httpRequest;
		}  catch (TokenMgrError tme)  {
			// if a token error is received, this is probably because its not JSON
			// if not JSON treat as raw service request
			System.err.println("No JSON? " + requestBody.toString());
			tme.printStackTrace();
			// The parser failed before any pair was stored, so the map holds only the form pairs;
			// for example "uri=/a&method=GET" gives uri "/a" and method "GET".
			StringTokenizer st = new StringTokenizer(requestBody,"&");
			while (st.hasMoreElements()) {
				String nvPair = (String) st.nextToken();
				// The split is at the first '=', so a value may itself contain '='.
				int equals = nvPair.indexOf('=');
				String name = nvPair.substring(0,equals);
				String value = RestServiceUtilities.unescape(nvPair.substring(equals+1));
				httpRequest.values.put(name, new StringNode(value, false));
			}
			return httpRequest;
		}
		catch (ParseException re) {
			// Input that tokenizes but is not well-formed JSON reaches the caller as the
			// ParseException.
			throw re;
		}
	}
	
	public void setProxy(String proxy) {
		this.proxy  = proxy;
	}
	
	public String getExceptionURL() throws UnsupportedEncodingException {
		// When a proxy was chosen the result reads as the "Using Proxy(...):::" prefix followed by
		// the URL.
		return proxy + getURL();
	}
	
	String getContextRoot() {
		return this.contextRoot;
	}
	
	String getPathInfo() {
		return this.pathInfo;
	}
}
