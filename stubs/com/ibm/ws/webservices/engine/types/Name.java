/*
 * Stand-in for com.ibm.ws.webservices.engine.types.Name, an XML schema type of the maker's
 * web services engine (not served by any registry). The engine derives from Apache Axis, so
 * the value and its checks are those of org.apache.axis.types.Name.
 */
package com.ibm.ws.webservices.engine.types;

public class Name extends org.apache.axis.types.Name {

	public Name(String source) throws IllegalArgumentException {
		super(source);
	}
}
