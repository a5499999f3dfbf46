/*
 * Stand-in for com.ibm.ws.webservices.engine.types.UnsignedInt, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.UnsignedInt.
 */
package com.ibm.ws.webservices.engine.types;

public class UnsignedInt extends org.apache.axis.types.UnsignedInt {

	public UnsignedInt(long value) throws NumberFormatException {
		super(value);
	}
}
