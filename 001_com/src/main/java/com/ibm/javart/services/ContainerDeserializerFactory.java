/*
 * Supplies Axis deserializers for container types. The constructor picks the base deserializer
 * class for the superclass from the Java type, and getGeneralPurpose later builds the actual
 * deserializer. It returns a ServiceContainerDeserializer for ServiceContainerImpl, a
 * DebugContainerDeserializer for DebugContainer and its subtypes, and a plain BeanDeserializer for
 * anything else. The constructor's arguments are held per factory and handed to each deserializer
 * it creates, while classes looked up by name are cached in static fields shared by all factories.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializer;

public class ContainerDeserializerFactory extends BaseDeserializerFactory {
    private static final long serialVersionUID = 70L;

    /**
     * Type description and property map passed to every deserializer this factory builds,
     * including the plain BeanDeserializer.
     */
    Map propertyMap = null;
    TypeDesc typeDesc = null;

    static Map propertiesMap;
    /**
     * WSDL type and nillable flag reach only the two container deserializers; the BeanDeserializer
     * constructor takes neither.
     */
    EComplexType wsdlType;
    boolean isNillable;

    /**
     * Class objects are resolved by name on first use and reused afterwards; a missing class
     * surfaces as NoClassDefFoundError rather than the checked ClassNotFoundException.
     */
    static Class serviceContainerDeserializerClass;
    static Class beanDeserializerClass;
    static Class serviceContainerImplClass;
    static Class debugContainerClass;

    public ContainerDeserializerFactory(final Class javaType,
                                        final QName xmlType,
                                        final TypeDesc typeDesc,
                                        final Map propertyMap,
                                        final EComplexType wsdlType,
                                        final boolean nillable) throws ClassNotFoundException {
        // The base class comes from a static helper because no instance code can run before the
        // superclass constructor.
        super(getDeserializerBaseClass(javaType), xmlType, javaType);
        this.propertyMap = propertyMap;
        this.typeDesc = typeDesc;
        this.wsdlType = wsdlType;
        this.isNillable = nillable;
    }

    /**
     * Returns the ServiceContainerDeserializer class only when javaType is that very class,
     * compared with equals; every other type, ServiceContainerImpl included, gets the
     * BeanDeserializer class.
     */
    private static Class getDeserializerBaseClass(final Class javaType) {
        Class myClass = serviceContainerDeserializerClass;
        if (myClass == null) {
            try {
                myClass = Class.forName("com.ibm.javart.services.ServiceContainerDeserializer");
            } catch (ClassNotFoundException cnf) {
                throw new NoClassDefFoundError(cnf.getMessage());
            }
            serviceContainerDeserializerClass = myClass;
        }
        if (javaType.equals(myClass)) {
            myClass = serviceContainerDeserializerClass;
            if (myClass == null) {
                try {
                    myClass = Class.forName("com.ibm.javart.services.ServiceContainerDeserializer");
                } catch (ClassNotFoundException cnf) {
                    throw new NoClassDefFoundError(cnf.getMessage());
                }
                serviceContainerDeserializerClass = myClass;
            }
            return myClass;
        }
        Class clazz = beanDeserializerClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("org.apache.axis.encoding.ser.BeanDeserializer");
            } catch (ClassNotFoundException cnf) {
                throw new NoClassDefFoundError(cnf.getMessage());
            }
            beanDeserializerClass = clazz;
        }
        return clazz;
    }

    protected Deserializer getGeneralPurpose(final String mechanismType) {

        // Without both types there is nothing to dispatch on, so the base factory's own behavior
        // applies.
        if (javaType == null || xmlType == null) {
            return super.getGeneralPurpose(mechanismType);
        }

        //if ServiceContainerImpl, return a ServiceContainerDeserializer instance
        Class myCl = serviceContainerImplClass;
        if (myCl == null) {
            try {
                myCl = Class.forName("com.ibm.javart.services.ServiceContainerImpl");
            } catch (ClassNotFoundException cnf) {
                throw new NoClassDefFoundError(cnf.getMessage());
            }
            serviceContainerImplClass = myCl;
        }
        // Identity comparison, so a subclass of ServiceContainerImpl falls through to the later
        // checks; the DebugContainer check below matches subtypes as well.
        if (javaType == myCl) {
            return new ServiceContainerDeserializer(javaType, xmlType, typeDesc, propertyMap, wsdlType, this.isNillable);
        }

        //if DebugContainer, return a DebugContainerDeserializer instance
        Class deb = debugContainerClass;
        if (deb == null) {
            try {
                deb = Class.forName("com.ibm.javart.debug.DebugContainer");
            } catch (ClassNotFoundException cnf) {
                throw new NoClassDefFoundError(cnf.getMessage());
            }
            debugContainerClass = deb;
        }
        if (deb.isAssignableFrom(javaType)) {
            return new DebugContainerDeserializer(javaType, xmlType, typeDesc, propertyMap, wsdlType, this.isNillable);
        }

        //Else just return a plain BeanDeserializer
        return new BeanDeserializer(javaType, xmlType, typeDesc, propertyMap);
    }

    /**
     * Returning null offers no specialized deserializer for any mechanism type.
     */
    protected Deserializer getSpecialized(final String mechanismType) {
        return null;
    }
}
