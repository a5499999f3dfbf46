/*
 * Supplies Axis with a deserializer for simpleContent records, chosen by the registered Java
 * class. TypeMappingRegister.registerBeanMapping builds it with the sample container, the WSDL
 * type and the nillable flag, which are handed on to SimpleDebugDeserializer so it can build a
 * record for each value.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.debug.RuntimeContainer;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.ser.SimpleDeserializer;

public class SimpleDeserializerFactory extends
		org.apache.axis.encoding.ser.SimpleDeserializerFactory {

	private static final long serialVersionUID = 70L;

	TypeDesc typeDesc;
	EComplexType wsdlType;
	boolean isNillable;
	private Container container;

	public SimpleDeserializerFactory(Class javaType, QName xmlType,
			TypeDesc typeDesc, Container container, EComplexType wsdlType,
			boolean isNillable) {
		super(javaType, xmlType);
		this.typeDesc = typeDesc;
		this.container = container;

		this.wsdlType = wsdlType;
		this.isNillable = isNillable;

		this.container = container;
	}

	/**
	 * Debug container classes get SimpleDebugDeserializer; the sample is passed only when it is a
	 * RuntimeContainer, otherwise null, so the deserializer then builds records from the WSDL type
	 * instead of from the helper or a clone.
	 */
	protected Deserializer getGeneralPurpose(String mechanismType) {
		// If the javaType is not a DebugContainer, use the standard
		// deserializer
		if (DebugContainer.class.isAssignableFrom(javaType)
				&& container instanceof RuntimeContainer) {
			return new SimpleDebugDeserializer(javaType, xmlType, typeDesc,
					container, wsdlType, isNillable);
		
		} else if (DebugContainer.class.isAssignableFrom(javaType)){			
			return new SimpleDebugDeserializer(javaType, xmlType, typeDesc,
					null, wsdlType, isNillable);
		}
		else {
			return new SimpleDeserializer(javaType, xmlType, typeDesc);
		}

	}

	/**
	 * No specialized deserializer is offered for any mechanism type.
	 */
	protected Deserializer getSpecialized(String mechanismType) {
		return null;
	}
}
