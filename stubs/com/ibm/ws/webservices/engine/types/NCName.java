/*
 * Stand-in for com.ibm.ws.webservices.engine.types.NCName, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.NCName.
 */
package com.ibm.ws.webservices.engine.types;

public class NCName extends org.apache.axis.types.NCName {

	public NCName(String source) throws IllegalArgumentException {
		super(source);
	}
}
