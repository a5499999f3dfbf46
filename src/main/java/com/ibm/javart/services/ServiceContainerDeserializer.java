/*
 * Axis bean deserializer that fills in an EGL container built from a WSDL complex type. The
 * constructor records the type and its nillability, then builds an initial value. Both
 * element-start callbacks rebuild that value when needed before handing off to Axis.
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

public class ServiceContainerDeserializer extends BeanDeserializer{
	
	private static final long serialVersionUID = 70L;
	
	EComplexType wsdlType;
	boolean isNillable;
	
	public ServiceContainerDeserializer (
			Class javaType,
			QName xmlType,
			TypeDesc typeDesc,
			Map propertyDescriptor,
			EComplexType type,
			boolean nillable){
			
		super(javaType, xmlType, typeDesc, propertyDescriptor);
		
		wsdlType = type;
		isNillable = nillable;	
		// Builds the value up front, so a container exists before any parse callback runs.
		createValue();

	}
	
	
	public void onStartElement(String namespace,
	            String localName,
	            String qName,
	            Attributes attrs,
	            DeserializationContext context)
	     throws SAXException{
		
		// The value must exist before the superclass starts filling it.
		createValue();
		super.onStartElement(namespace, localName, qName, attrs, context);
		
	}
	public void startElement(String namespace,
            String localName,
            String qName,
            Attributes attrs,
            DeserializationContext context)
     throws SAXException{

		createValue();
		super.startElement(namespace, localName, qName, attrs, context);
		
	}
	
	private void createValue(){
		
		// A null value or an empty container is replaced; a container that already has contents is
		// kept.
		if( value == null || ((Container)value).contents().size() == 0 ){
			
			try{
				// If the factory throws, the exception is swallowed and value keeps its previous
				// state, which may be null.
				value = Wsdl2EglTypeFactory.getEglType(
						ServiceUtilities.program( "Container Deserializer" ),
						wsdlType, 
						wsdlType.getName(), 
						isNillable,
						false );
			}
			catch(JavartException e){
				// can't throw anything - return if value not set correctly.
			}
		}
	}
}
