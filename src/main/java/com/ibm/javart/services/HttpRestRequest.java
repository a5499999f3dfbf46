/*
 * Stores a REST call's URI, method, headers, query parameters and body under fixed keys in the
 * inherited values map. The create method fills every key, and the getters read them back by the
 * same keys.
 */
package com.ibm.javart.services;

import java.util.Map;

public class HttpRestRequest extends HttpRequest {

	// To create a request of type HttpRestRequest with values
	static HttpRequest create(String uri, String method, Map headers, Map queryParameters, String payload) {
		// The static type is HttpRequest, so callers must cast the result to reach the typed
		// getters.
		HttpRequest request = new HttpRestRequest();
		request.values.put("uri", uri);
		request.values.put("method", method);
		request.values.put("headers", headers);
		request.values.put("queryParameters", queryParameters);
		request.values.put("body", payload);

		return request;
	}
	
    public Map getHeaders() {
		return (Map) values.get("headers");
	}
    
	public Map getQueryParameters() {
		return (Map) values.get("queryParameters");
	}

	public String getURI() {
		return (String) values.get("uri");
	}
	
	public void setURI(String uri) {
		values.put("uri", uri);
	}
	
	public String getMethod() {
		return (String) values.get("method");
	}

	// DELETE and GET requests carry no body
	public String getBody() {
		String method = (String) values.get("method");
		// The check is case-sensitive, so "get" still returns the stored payload; a null method
		// also falls through to the stored body, which may be null.
		if ("DELETE".equals(method) || "GET".equals(method)) {
			return "";
		} else {
			return (String) values.get("body");
		}
	}
}
