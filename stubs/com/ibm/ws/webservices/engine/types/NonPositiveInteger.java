/*
 * Stand-in for com.ibm.ws.webservices.engine.types.NonPositiveInteger, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.NonPositiveInteger.
 */
package com.ibm.ws.webservices.engine.types;

public class NonPositiveInteger extends org.apache.axis.types.NonPositiveInteger {

	public NonPositiveInteger(String source) throws NumberFormatException {
		super(source);
	}
}
