/*
 * Stand-in for com.ibm.ws.webservices.engine.types.Year, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.Year.
 */
package com.ibm.ws.webservices.engine.types;

public class Year extends org.apache.axis.types.Year {

	public Year(String source) throws NumberFormatException {
		super(source);
	}
}
