package com.ibm.javart.services;

import javax.xml.namespace.QName;

/**
 * Makes the runtime's ArrayDeserializer for SOAP encoded arrays; the item
 * type (when the WSDL names one) is handed to each deserializer by the Axis
 * factory this extends.
 */
public class ArrayDeserializerFactory extends org.apache.axis.encoding.ser.ArrayDeserializerFactory {

	private static final long serialVersionUID = 70L;

	public ArrayDeserializerFactory(QName itemType) {
		super(itemType);
		// Set after super so this factory makes the runtime's ArrayDeserializer instead of the
		// Axis one.
		deserClass = ArrayDeserializer.class;
	}
}
