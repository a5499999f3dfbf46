package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EType;

import javax.xml.namespace.QName;

/**
 * Makes the runtime's ArraySerializer, which writes literal arrays as the
 * WSDL declares them.
 */
public class ArraySerializerFactory extends org.apache.axis.encoding.ser.BaseSerializerFactory {

	private static final long serialVersionUID = 70L;

	private EType wsdlType;

	public ArraySerializerFactory(Class javaType, QName xmlType, EType wsdlType) {
		super(ArraySerializer.class, xmlType, javaType);
		this.wsdlType = wsdlType;
	}

	public javax.xml.rpc.encoding.Serializer getSerializerAs(String mechanismType) {
		// mechanismType is ignored. Each call returns a new ArraySerializer that carries the WSDL
		// type.
		return new ArraySerializer(javaType, xmlType, wsdlType);
	}
}
