/*
 * Holds an HTTP request parsed from a JSON object, storing its top-level pairs by name in values
 * and rebuilding the URI, URL, method, headers, query parameters and body from them. If the text
 * isn't JSON, the tokenizer error makes create read it instead as name=value pairs joined by '&',
 * each stored as a string node. Context root and path info are set only by the three-argument
 * create.
 */
package com.ibm.javart.services;

import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.NameValuePairNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.StringNode;
import com.ibm.javart.json.TokenMgrError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class HttpRequest {
	/** Names of the parts of a request (and response) in its JSON form. */
	protected static final String HEADERS = "headers";
	protected static final String BODY = "body";

	/**
	 * Top-level JSON pairs keyed by name; form parameters are kept as string nodes too.
	 */
	Map values = new HashMap();
	/**
	 * Starts empty, so getExceptionURL returns the same text as getURL until setProxy is called.
	 */
	private String proxy = "";
	private String contextRoot; 
	private String pathInfo;
	
	public HttpRequest() {
		super();
	}
	
	public String getURI() {
		return ((StringNode)values.get("uri")).toJava();
	}
	
	public String getURL() throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		sb.append(getURI());
		Map parameters = getQueryParameters();
		
		// Query parameters are added only for GET, and getMethod returns POST when no method is
		// given. For example, uri /a with parameter x = "1 2" gives /a?x=1+2, with pairs in
		// HashMap order.
		if (parameters.size() > 0 && getMethod().equals("GET")) {
			sb.append('?');

			Iterator iter = parameters.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String)iter.next();
				String key = URLEncoder.encode(name, "UTF-8");
				String value = URLEncoder.encode((String)parameters.get(name), "UTF-8");
				sb.append(key).append('=').append(value);
				if (iter.hasNext())
					sb.append('&');
			}
		}
		return sb.toString();
	}

	public void setURI(String uri) {
		values.put("uri", new StringNode(uri, false));
	}
	
	public String getMethod() {
		StringNode s = ((StringNode)values.get("method"));
		if(s != null){
			return s.toJava();
		} else {
			return "POST";
		}
	}
	
	public Map getHeaders() {
		Map headers = new HashMap();
		// With no headers pair the result is an empty map; values come from each node's toJava.
		ObjectNode o = (ObjectNode)values.get("headers");
		if(o != null){
			Iterator iter = o.getPairs().iterator();
			while (iter.hasNext()) {
				NameValuePairNode next = (NameValuePairNode)iter.next();
				headers.put(next.getName().getJavaValue(), next.getValue().toJava());
			}
		} 
		return headers;
	} 
	
	public Map getQueryParameters() {
		Map headers = new HashMap();
		ObjectNode o = (ObjectNode)values.get("queryParameters");
		if(o != null){
			Iterator iter = o.getPairs().iterator();
			while (iter.hasNext()) {
				NameValuePairNode next = (NameValuePairNode)iter.next();
				headers.put(next.getName().getJavaValue(), next.getValue().toJava());
			}
		} 
		return headers;
	}
	
	public String getBody() throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// With no body pair this returns an empty string rather than null.
		StringNode s = (StringNode)values.get("body");
		if(s != null){
			sb.append(s.toJava());
		}
		return sb.toString();
	}
	
	public static HttpRequest create(String requestJson, String contextRoot, String path) throws ParseException{
		HttpRequest request = create(requestJson);
		request.contextRoot = contextRoot;
		request.pathInfo = path;		
		return request;
	}
	
	public static HttpRequest create(String request) throws ParseException {
		HttpRequest obj = new HttpRequest();

		try {
			ObjectNode o = JsonParser.parse(request.toString());
			Iterator iter = o.getPairs().iterator();
			while (iter.hasNext()) {
				NameValuePairNode next = (NameValuePairNode)iter.next();
				// Each raw node is stored under its name; the getters cast it to the kind they
				// expect (StringNode or ObjectNode).
				obj.values.put(next.getName().getJavaValue(), next.getValue());
			}
		} catch (TokenMgrError e) {
			//Might not be JSON
			System.err.println("No JSON? " + request.toString());
			e.printStackTrace();
			String parameters = request;
			// For example, a=1&b=2 stores key a with value 1 and key b with value 2, each as a
			// StringNode so the getters read them like JSON strings.
			StringTokenizer st = new StringTokenizer(parameters, "&");
			while (st.hasMoreElements()) {
				String parameter = st.nextToken();
				int idx = parameter.indexOf('=');
				String key = parameter.substring(0, idx);
				String value = RestServiceUtilities.unescape(parameter.substring(idx + 1));
				obj.values.put(key, new StringNode(value, false));
			}
		} catch (ParseException e) {
			// Only a tokenizer error falls back to form parsing; a JSON parse error goes back to
			// the caller.
			throw e;
		}

		return obj;
	}
	
	public void setProxy(String proxy){
		this.proxy = proxy;
	}
	
	public String getExceptionURL() throws UnsupportedEncodingException{
		// The proxy text is prefixed directly to the full URL, including any GET query string.
		return proxy + getURL();
	}

	String getContextRoot() {
		return this.contextRoot;
	}
	String getPathInfo() {
		return this.pathInfo;
	}
}
