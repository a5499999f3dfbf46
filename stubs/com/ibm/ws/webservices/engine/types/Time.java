/*
 * Stand-in for com.ibm.ws.webservices.engine.types.Time, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.Time.
 */
package com.ibm.ws.webservices.engine.types;

public class Time extends org.apache.axis.types.Time {

	public Time(String source) throws NumberFormatException {
		super(source);
	}
}
