/*
 * Turns an XML complex type into an EGL container built from its WSDL type instead of a JavaBeans
 * instance. The constructor and both element-start callbacks call createValue, so the inherited
 * value is a container before Axis fills its fields. A value that already has contents is kept,
 * while a missing or empty one is rebuilt through Wsdl2EglTypeFactory from the stored WSDL type
 * and nillable flag.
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
 * Bean deserializer whose value is an EGL container created from the WSDL type,
 * rather than an instance of a JavaBeans class.
 */
public class DebugContainerDeserializer extends BeanDeserializer{

	
	private static final long serialVersionUID = 70L;
	private EComplexType wsdlType;
	/**
	 * Passed on to Wsdl2EglTypeFactory whenever the container is rebuilt, so it must be set before
	 * createValue runs in the constructor.
	 */
	private boolean isNillable = false;
	
	public DebugContainerDeserializer(Class javaType, QName xmlType, TypeDesc typeDesc, Map propertyMap, EComplexType wsdlType, boolean isNillable) {
		super(javaType, xmlType, typeDesc, propertyMap);
		this.wsdlType = wsdlType; 
		this.isNillable = isNillable;
		createValue();
	}

	public void onStartElement(String namespace, String localName, String prefix, Attributes attributes, DeserializationContext context) throws SAXException {
		createValue();
		super.onStartElement(namespace, localName, prefix, attributes, context);
	}
	
	public void startElement(String namespace, String localName, String prefix, Attributes attributes, DeserializationContext context) throws SAXException {
		createValue();
		super.startElement(namespace, localName, prefix, attributes, context);
	}
	
	/**
	 * create the initial value object.
	 */
	private void createValue () {
		// A null value or a container with no contents is replaced, while one that already has
		// contents is kept, so repeated start callbacks don't throw away what is there.
		if (value == null || ((Container)value).contents().size() == 0) { 
			try {
				// The type's own name is used as the container name; if the factory throws, the
				// stack trace is printed and value is left as it was.
				value =  Wsdl2EglTypeFactory.getEglType(
						ServiceUtilities.program("Container Deserializer"), 
						wsdlType, wsdlType.getName(), isNillable, true);
			
			} catch (JavartException e) {					
				e.printStackTrace();
			}
			
		}
	}
	
}
