/*
 * Builds Axis bean serializers for EGL containers from a type description and property descriptors
 * supplied by the caller rather than found by introspection. The constructor registers
 * BeanSerializer as the serializer class, loading it by name once and caching it in a static
 * field. getGeneralPurpose then returns a new BeanSerializer over the stored properties whenever
 * both the Java and XML types are set, and otherwise defers to the base factory.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanSerializer;
import org.apache.axis.utils.BeanPropertyDescriptor;

/**
 * 
 * Serializer factory that creates a BeanSerializer with the given type
 * description and properties when both the Java type and xmlType are set.
 */
public class ContainerSerializerFactory extends BaseSerializerFactory {

	private static final long serialVersionUID = 70L;
	EComplexType wsdlType = null;
	BeanPropertyDescriptor[] properties = null;
	TypeDesc typeDesc = null;
	
	static Class beanSerializerClass;

	public ContainerSerializerFactory(Class javaType, QName xmlType,
			TypeDesc typeDesc, BeanPropertyDescriptor[] properties) throws ClassNotFoundException {
		
		super(loadBeanSerializerClass(), xmlType, javaType);
		
		this.properties = properties;
		this.typeDesc = typeDesc;
	}
	
	
	private static Class loadBeanSerializerClass() throws ClassNotFoundException {
        Class cls = beanSerializerClass;

        if (cls == null) {
            try {
            	cls = Class.forName("org.apache.axis.encoding.ser.BeanSerializer");
            }  catch (ClassNotFoundException e) {
                // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so
                // callers of the constructor see an Error rather than the declared exception.
                throw new NoClassDefFoundError(e.getMessage());
            }

            beanSerializerClass = cls;
        }

        return cls;
    }


	protected Serializer getGeneralPurpose(String mechType) {
		if (javaType == null || xmlType == null) 
			return super.getGeneralPurpose(mechType);
		// A new serializer is built on each call, all sharing the same typeDesc and properties
		// arrays.
		return new BeanSerializer(javaType, xmlType, typeDesc, properties);
	}	
	
	// This factory does not support specializations.
	protected Serializer getSpecialized(String mechType) {
		return null;
	}
}
