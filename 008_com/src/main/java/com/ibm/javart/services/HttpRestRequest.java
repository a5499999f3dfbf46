/*
 * Builds a request straight from Java values, without parsing JSON, storing plain Strings and Maps
 * under the same keys and overriding the getters to return them without node conversion.
 */
package com.ibm.javart.services;

import java.util.Map;

public class HttpRestRequest extends HttpRequest {
	static HttpRequest create(String uri, String method, Map headers, Map queryParameters, String body) {
		HttpRequest request = new HttpRestRequest();
		// Values are stored as given, so getHeaders and getQueryParameters return the caller's own
		// maps.
		request.values.put(URI, uri);
		request.values.put(METHOD, method);
		request.values.put(HEADERS, headers);
		request.values.put(QUERYPARAMETERS, queryParameters);
		request.values.put(BODY, body);
		return request;
	}
	public Map getHeaders() {
		return (Map) this.values.get(HEADERS);
	}
	public Map getQueryParameters() {
		return (Map)this.values.get(QUERYPARAMETERS);
	}	
	public String getURI() {
		return (String) this.values.get(URI);
	}
	public String getMethod() {
		return (String) this.values.get(METHOD);
	}
	public String getBody() {
		String method = (String)this.values.get(METHOD);
		// GET and DELETE give an empty body even if one was supplied; the match is case-sensitive.
		if (DELETE.equals(method) || GET.equals(method)) {
			return "";
		} else {
			return (String) this.values.get(BODY);
		}
	}
}
