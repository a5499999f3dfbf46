/*
 * Holds the XML Schema namespace URI as one shared constant for other classes.
 */
package com.ibm.javart.xml;

public class XMLUtils {

	public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

}
