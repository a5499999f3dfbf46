/*
 * Stand-in for com.ibm.ws.webservices.engine.types.UnsignedByte, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.UnsignedByte.
 */
package com.ibm.ws.webservices.engine.types;

public class UnsignedByte extends org.apache.axis.types.UnsignedByte {

	public UnsignedByte(short value) throws NumberFormatException {
		super(value);
	}
}
