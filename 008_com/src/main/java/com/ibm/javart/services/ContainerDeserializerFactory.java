/*
 * Supplies Axis deserializers for service types. getGeneralPurpose picks
 * ServiceContainerDeserializer for ServiceContainerImpl, DebugContainerDeserializer for
 * DebugContainer types, and BeanDeserializer for anything else. Each gets the stored type
 * description, property map, WSDL complex type and nillable flag.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.debug.DebugContainer;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializer;

/**
 * An extension of BaseDeserializerFactory that will specify a ContainerDeserializer
 * class for all 'ServiceContainerImpl' values.
 */
public class ContainerDeserializerFactory extends BaseDeserializerFactory {

	private static final long serialVersionUID = 70L;
	Map propertyMap = null;
    TypeDesc typeDesc = null;
    static Map propertiesMap;

    EComplexType wsdlType;
    boolean isNillable;
    /**
     * Creates a factory for ServiceContainerDeserializer or for BeanDeserializer.
     * @param javaType
     * @param xmlType
     * @param typeDesc
     * @param propertyDesc
     * @param wsdlType
     * @param isNillable
     */
    public ContainerDeserializerFactory(Class javaType, QName xmlType, TypeDesc typeDesc, Map propertyDesc,
    		EComplexType wsdlType, boolean isNillable) {
        // The class given to the base factory is ServiceContainerDeserializer only when javaType
        // is exactly that class; in every other case it is BeanDeserializer.
        super(javaType.equals(ServiceContainerDeserializer.class)
        		? ServiceContainerDeserializer.class 
        		: BeanDeserializer.class
        		, xmlType, javaType);
        this.propertyMap = propertyDesc;
        this.typeDesc = typeDesc;
        this.wsdlType = wsdlType;
        this.isNillable = isNillable;
    }
    

    protected Deserializer getGeneralPurpose(String mechanismType) {
        // Without both a Java type and an XML type, the base factory's choice is used.
        if (javaType == null || xmlType == null)
            return super.getGeneralPurpose(mechanismType);
        
        // Matches ServiceContainerImpl by identity, so subclasses fall through to the later
        // checks.
        if (javaType == ServiceContainerImpl.class)
                return new ServiceContainerDeserializer(javaType, xmlType, typeDesc, propertyMap, wsdlType, isNillable);
        
        // Any class assignable to DebugContainer, including subclasses, gets the debug
        // deserializer.
        if (DebugContainer.class.isAssignableFrom(javaType))
            return new DebugContainerDeserializer(javaType, xmlType, typeDesc, propertyMap, wsdlType, isNillable);
        
        return new BeanDeserializer(javaType, xmlType, typeDesc, propertyMap);
    }


  
	/**
	 * This factory offers no specialized deserializer for any mechanism.
	 */
	protected Deserializer getSpecialized(String mechType) {
		return null;
	}
}
