/*
 * Supplies Axis with a serializer for simpleContent records: classes assignable to
 * RuntimeContainer get SimpleDebugSerializer, which reads the content field, and all others the
 * standard SimpleSerializer with the same type description.
 */
package com.ibm.javart.services;

import com.ibm.javart.debug.RuntimeContainer;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.SimpleSerializer;

public class SimpleSerializerFactory extends
		org.apache.axis.encoding.ser.SimpleSerializerFactory {

	private static final long serialVersionUID = 70L;

	TypeDesc typeDesc = null;

	public SimpleSerializerFactory(Class javaType, QName xmlType,
			TypeDesc typeDesc) {
		super(javaType, xmlType);
		this.typeDesc = typeDesc;
	}

	protected Serializer getGeneralPurpose(String mechanismType) {
		if (RuntimeContainer.class.isAssignableFrom(javaType)) {
			return new SimpleDebugSerializer(javaType, xmlType, typeDesc);
		} else {
			return new SimpleSerializer(javaType, xmlType, typeDesc);
		}
	}

	/**
	 * No specialized serializer is offered for any mechanism type.
	 */
	protected Serializer getSpecialized(String mechanismType) {
		return null;
	}
}
