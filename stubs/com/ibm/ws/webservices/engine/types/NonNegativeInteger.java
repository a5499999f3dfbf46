/*
 * Stand-in for com.ibm.ws.webservices.engine.types.NonNegativeInteger, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.NonNegativeInteger.
 */
package com.ibm.ws.webservices.engine.types;

public class NonNegativeInteger extends org.apache.axis.types.NonNegativeInteger {

	public NonNegativeInteger(String source) throws NumberFormatException {
		super(source);
	}
}
