/*
 * Stand-in for com.ibm.ws.webservices.engine.types.NMToken, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.NMToken.
 */
package com.ibm.ws.webservices.engine.types;

public class NMToken extends org.apache.axis.types.NMToken {

	public NMToken(String source) throws IllegalArgumentException {
		super(source);
	}
}
