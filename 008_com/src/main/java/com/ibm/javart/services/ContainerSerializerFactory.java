package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanSerializer;
import org.apache.axis.utils.BeanPropertyDescriptor;

/**
 * This class extends
 * {@link org.apache.axis.encoding.ser.BaseSerializerFactory}, creating
 * {@link org.apache.axis.encoding.ser.BeanSerializer}s with the given type
 * description and property descriptors.
 */

public class ContainerSerializerFactory extends BaseSerializerFactory {

	private static final long serialVersionUID = 70L;

	/**
	 * Never assigned by the constructor, so it stays null.
	 */
	EComplexType wsdlType = null;

	BeanPropertyDescriptor[] properties = null;

	TypeDesc typeDesc = null;

	public ContainerSerializerFactory(Class javaType, QName xmlType, TypeDesc typeDesc, BeanPropertyDescriptor[] properties) {
		super(BeanSerializer.class, xmlType, javaType);

		this.properties = properties;
		this.typeDesc = typeDesc;
	}

	/**
	 * Uses the stored type description and properties when both the java type
	 * and the xml type are known; otherwise defers to the base class.
	 */
	protected Serializer getGeneralPurpose(String mechanismType) {
		// The stored properties are used only when both types are known, since the bean serializer
		// needs both.
		if( javaType != null && xmlType != null){
		return new BeanSerializer(javaType, xmlType, typeDesc, properties);
		} else {
			return super.getGeneralPurpose( mechanismType );
		}
	}

	/**
	 * No specialized serializer is provided.
	 */
	protected Serializer getSpecialized(String mechanismType) {
		return null;
	}

}
