package com.ibm.javart.xml;

/**
 * Holds constants for XML processing.
 */

public class XMLUtils {

    /**
     * The W3C XML Schema namespace URI.
     */
    public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

}
