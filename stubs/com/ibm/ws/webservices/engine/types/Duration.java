/*
 * Stand-in for com.ibm.ws.webservices.engine.types.Duration, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.Duration.
 */
package com.ibm.ws.webservices.engine.types;

public class Duration extends org.apache.axis.types.Duration {

	public Duration(String source) throws IllegalArgumentException {
		super(source);
	}
}
