/*
 * Stand-in for com.ibm.ws.webservices.engine.types.YearMonth, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.YearMonth.
 */
package com.ibm.ws.webservices.engine.types;

public class YearMonth extends org.apache.axis.types.YearMonth {

	public YearMonth(String source) throws NumberFormatException {
		super(source);
	}
}
