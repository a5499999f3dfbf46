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
 * Subclass of {@link org.apache.axis.encoding.ser.BeanDeserializer} whose
 * value is an EGL container built from the WSDL type.
 */
public class DebugContainerDeserializer extends BeanDeserializer {

	private static final long serialVersionUID = 70L;

	private EComplexType wsdlType;

	private boolean isNillable;

	public DebugContainerDeserializer(Class argClass, QName argXmlType, TypeDesc argTypeDesc, Map argTypeMapping, EComplexType wsdlType, boolean isNillable) {
		super(argClass, argXmlType, argTypeDesc, argTypeMapping);

		this.wsdlType = wsdlType;
		this.isNillable = isNillable;

		// Built at construction so the value exists even if no element callback fires first.
		createValue();
	}

	public void onStartElement(String namespace, String localName, String qName, Attributes attributes, DeserializationContext context) throws SAXException {
		// make sure there is a value to fill before deserializing
		createValue();
		super.onStartElement(namespace, localName, qName, attributes, context);
	}

	public void startElement(String namespace, String localName, String qName, Attributes attributes, DeserializationContext context) throws SAXException {
		// same here
		createValue();
		super.startElement(namespace, localName, qName, attributes, context);
	}

	private void createValue() {
		// only build the value if there is none yet or it is empty
		if (value == null || ((Container) value).contents().size() == 0) {
			try {
				value = Wsdl2EglTypeFactory.getEglType(ServiceUtilities.program("Container Deserializer"), wsdlType, wsdlType.getName(), isNillable, true);
			} catch (JavartException e) {
				// A failed build is only printed; value keeps its previous state, possibly null.
				e.printStackTrace();
			}
		}
	}
}
