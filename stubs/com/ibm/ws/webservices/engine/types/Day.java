/*
 * Stand-in for com.ibm.ws.webservices.engine.types.Day, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.Day.
 */
package com.ibm.ws.webservices.engine.types;

public class Day extends org.apache.axis.types.Day {

	public Day(String source) throws NumberFormatException {
		super(source);
	}
}
