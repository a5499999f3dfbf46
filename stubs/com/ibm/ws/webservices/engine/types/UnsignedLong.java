/*
 * Stand-in for com.ibm.ws.webservices.engine.types.UnsignedLong, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.UnsignedLong.
 */
package com.ibm.ws.webservices.engine.types;

public class UnsignedLong extends org.apache.axis.types.UnsignedLong {

	public UnsignedLong(String source) throws NumberFormatException {
		super(source);
	}
}
