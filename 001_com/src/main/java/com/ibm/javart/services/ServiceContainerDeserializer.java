/*
 * Decodes an XML element into an EGL Container whose shape comes from a WSDL complex type, and
 * Axis's BeanDeserializer then fills it from the element. createValue runs in the constructor and
 * again at each element start, so a value exists before the parent class handles the element. It
 * builds a fresh container through Wsdl2EglTypeFactory only when the current value is null or has
 * no contents, and keeps one that is already populated.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Create a Container as the decoded value of an xml element.
 */
public class ServiceContainerDeserializer extends BeanDeserializer {
	private static final long serialVersionUID = 70L;

	EComplexType wsdlType;
	boolean isNillable;

	public ServiceContainerDeserializer(Class javaType, QName xmlType,
			TypeDesc typeDesc, Map propertyMap, EComplexType wsdlType,
			boolean isNillable) {
		super(javaType, xmlType, typeDesc, propertyMap);
		this.wsdlType = wsdlType;
		this.isNillable = isNillable;
		createValue();
	}

	public void onStartElement(String namespace, String localName,
			String prefix, Attributes attributes, DeserializationContext context)
			throws SAXException {
		createValue();
		super.onStartElement(namespace, localName, prefix, attributes, context);
	}

	public void startElement(String namespace, String localName,
			String prefix, Attributes attributes, DeserializationContext context)
			throws SAXException {
		createValue();
		super.startElement(namespace, localName, prefix, attributes, context);
	}

	/**
	 * If the factory raises a JavartException, value is left as it was.
	 */
	private void createValue() {
		if (value == null || ((Container) value).contents().size() == 0) {
			try {
				value = Wsdl2EglTypeFactory.getEglType(ServiceUtilities
						.program("Container Deserializer"), wsdlType,
						wsdlType.getName(), isNillable, false);
			} catch (JavartException e) {
			}
		}
	}
}
