/*
 * Builds Axis deserializers for runtime containers. The constructor gives Axis a base deserializer
 * class chosen from the container's class, and getGeneralPurpose then creates the instance
 * actually used: a ServiceContainerDeserializer when the Java type is exactly
 * ServiceContainerImpl, a DebugContainerDeserializer for DebugContainer types, and otherwise a
 * plain BeanDeserializer. Looked-up classes are cached in static fields shared by all factories,
 * and a class that cannot be found surfaces as NoClassDefFoundError. getSpecialized always returns
 * null.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.debug.RuntimeContainer;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializer;

public class ContainerDeserializerFactory extends BaseDeserializerFactory {

	private static final long serialVersionUID = 70L;
	Map propertyMap = null;
	TypeDesc typeDesc = null;
	static Map propertiesMap;
	EComplexType wsdlType;
	boolean isNillable;
	private Container container;
	
	public ContainerDeserializerFactory(Container cont, QName xmlType,
			TypeDesc typeDesc, Map propertyMap, EComplexType wsdlType, boolean isNillable) throws ClassNotFoundException {
		 // The container's runtime class becomes the Java type that getGeneralPurpose later
		 // compares against.
		 super(baseDeserializerClass(cont), xmlType, cont.getClass());
		this.propertyMap = propertyMap;
		this.typeDesc = typeDesc;
		this.wsdlType = wsdlType;
		this.isNillable = isNillable;
		container = cont;
	}
	
	private static Class serviceDeserializerClass;
	private static Class	beanDeserializerClass;
	private static Class serviceContainerImplClass;
	private static Class debugContainerClass;
	
	private static Class baseDeserializerClass(Container cont) throws ClassNotFoundException{
		Class baseClass;		
		Class cClass = cont.getClass();
		Class serviceClass;
		// The class is loaded by name on first use and cached; a lookup failure becomes
		// NoClassDefFoundError rather than the declared ClassNotFoundException.
		if (serviceDeserializerClass == null)
			try {
				serviceDeserializerClass = Class.forName("com.ibm.javart.services.ServiceContainerDeserializer");
			} catch (ClassNotFoundException e) {	
				throw new NoClassDefFoundError(e.getMessage());
			}		
		serviceClass =  serviceDeserializerClass;	

		if(cClass.equals(serviceClass)){
			baseClass = serviceDeserializerClass;
			if (baseClass == null)
				try {
					baseClass = Class.forName("com.ibm.javart.services.ServiceContainerDeserializer");
					serviceDeserializerClass = baseClass;
				} catch (ClassNotFoundException e) {	
					throw new NoClassDefFoundError(e.getMessage());
				}
		}
		else{
			// Any container that is not matched above gets the Axis BeanDeserializer class, cached
			// after its first lookup.
			baseClass = beanDeserializerClass;	
			if (baseClass == null)
				try {
					baseClass = Class.forName("org.apache.axis.encoding.ser.BeanDeserializer");
					beanDeserializerClass = baseClass;
				} catch (ClassNotFoundException e) {	
					throw new NoClassDefFoundError(e.getMessage());
				}		
		}
		return baseClass;
	}

	@Override
	protected Deserializer getGeneralPurpose(String mechanismType) {
		// Without both a Java type and an XML type there is nothing to match on, so the superclass
		// decides.
		if(javaType == null || xmlType == null)
			return super.getGeneralPurpose(mechanismType);	
		Class serviceContainerClass = serviceContainerImplClass;
		if (serviceContainerClass == null)
			try {
				serviceContainerClass = Class.forName("com.ibm.javart.services.ServiceContainerImpl");
				serviceContainerImplClass = serviceContainerClass;
			} catch (ClassNotFoundException e) {	 
				throw new NoClassDefFoundError(e.getMessage());
			}
		
		// This is a class identity test, so subclasses of ServiceContainerImpl fall through to the
		// branches below.
		if(javaType == serviceContainerClass){
			return new ServiceContainerDeserializer(javaType, xmlType, typeDesc, propertyMap, wsdlType, isNillable);
		}
		else {
			Class debugClass = debugContainerClass;
			if (debugClass == null)
				try {
					debugClass = Class.forName("com.ibm.javart.debug.DebugContainer");
					debugContainerClass = debugClass;
				} catch (ClassNotFoundException e) {	 
					throw new NoClassDefFoundError(e.getMessage());
				}
			// When the factory's container is a RuntimeContainer it is passed along as a template
			// for the deserializer to clone.
			if(debugClass.isAssignableFrom(javaType) && container instanceof RuntimeContainer ) {	
				// debugging Record Part
				return new DebugContainerDeserializer(javaType, xmlType, typeDesc, propertyMap, container, wsdlType, isNillable);	
			}
			else if (debugClass.isAssignableFrom(javaType)) {
				// Other debug containers get no template, so their deserializer builds its value
				// from the WSDL type instead.
				return new DebugContainerDeserializer(javaType, xmlType,
						typeDesc, propertyMap, null, wsdlType, isNillable);
			}
			else 
				return new BeanDeserializer(javaType, xmlType, typeDesc,
						propertyMap);
			}
	}
	
	@Override
	protected Deserializer getSpecialized(String mechanismType) {
		// Returning null means no specialized deserializer is offered, leaving getGeneralPurpose
		// to supply one.
		return null;
	}

}
