/*
 * Stand-in for com.ibm.ws.webservices.engine.types.NegativeInteger, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.NegativeInteger.
 */
package com.ibm.ws.webservices.engine.types;

public class NegativeInteger extends org.apache.axis.types.NegativeInteger {

	public NegativeInteger(String source) throws NumberFormatException {
		super(source);
	}
}
