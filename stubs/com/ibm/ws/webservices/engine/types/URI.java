/*
 * Stand-in for com.ibm.ws.webservices.engine.types.URI, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.URI.
 */
package com.ibm.ws.webservices.engine.types;

public class URI extends org.apache.axis.types.URI {

	/** the text is not a URI */
	public static class MalformedURIException extends java.io.IOException {

		public MalformedURIException(String msg) {
			super(msg);
		}
	}

	public URI() {
		super();
	}

	public URI(String source) throws MalformedURIException {
		super(check(source));
	}

	private static org.apache.axis.types.URI check(String source) throws MalformedURIException {
		try {
			return new org.apache.axis.types.URI(source);
		} catch (org.apache.axis.types.URI.MalformedURIException e) {
			throw new MalformedURIException(e.getMessage());
		}
	}
}
