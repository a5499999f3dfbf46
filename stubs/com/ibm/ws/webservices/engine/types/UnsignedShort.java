/*
 * Stand-in for com.ibm.ws.webservices.engine.types.UnsignedShort, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.UnsignedShort.
 */
package com.ibm.ws.webservices.engine.types;

public class UnsignedShort extends org.apache.axis.types.UnsignedShort {

	public UnsignedShort(int value) throws NumberFormatException {
		super(value);
	}
}
