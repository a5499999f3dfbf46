/*
 * Stand-in for com.ibm.ws.webservices.engine.types.PositiveInteger, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.PositiveInteger.
 */
package com.ibm.ws.webservices.engine.types;

public class PositiveInteger extends org.apache.axis.types.PositiveInteger {

	public PositiveInteger(String source) throws NumberFormatException {
		super(source);
	}
}
