/*
 * Stand-in for com.ibm.ws.webservices.engine.types.MonthDay, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.MonthDay.
 */
package com.ibm.ws.webservices.engine.types;

public class MonthDay extends org.apache.axis.types.MonthDay {

	public MonthDay(String source) throws NumberFormatException {
		super(source);
	}
}
