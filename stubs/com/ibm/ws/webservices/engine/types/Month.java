/*
 * Stand-in for com.ibm.ws.webservices.engine.types.Month, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.Month.
 */
package com.ibm.ws.webservices.engine.types;

public class Month extends org.apache.axis.types.Month {

	public Month(String source) throws NumberFormatException {
		super(source);
	}
}
