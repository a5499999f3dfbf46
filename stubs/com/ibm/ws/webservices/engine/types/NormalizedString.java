/*
 * Stand-in for com.ibm.ws.webservices.engine.types.NormalizedString, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.NormalizedString.
 */
package com.ibm.ws.webservices.engine.types;

public class NormalizedString extends org.apache.axis.types.NormalizedString {

	public NormalizedString(String source) throws IllegalArgumentException {
		super(source);
	}
}
