package com.ibm.javart.services;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

/**
 * Bean property helpers for the Java types of a web service. A "derivation"
 * is a bean that wraps an array (an XML schema type derived from an array
 * type): its derivation property is its first property of an array type that
 * can be read and written.
 */
public class PropertyDescriptorUtil
{
	private PropertyDescriptorUtil()
	{
	}

	/**
	 * The derivation property of a bean class, or null when it has none.
	 */
	public static PropertyDescriptor getDerivationDescriptor( Class beanClass ) throws IntrospectionException
	{
		// Arrays and primitives have no bean properties, and null has no class, so these give null
		// without introspection.
		if ( beanClass == null || beanClass.isArray() || beanClass.isPrimitive() )
		{
			return null;
		}
		// Stopping at Object leaves out the getClass property every bean inherits.
		BeanInfo info = Introspector.getBeanInfo( beanClass, Object.class );
		PropertyDescriptor[] properties = info.getPropertyDescriptors();
		for ( int i = 0; i < properties.length; i++ )
		{
			PropertyDescriptor property = properties[ i ];
			Class type = property.getPropertyType();
			// Both accessors are required so that get and set below can use the descriptor. The
			// first such property in descriptor order wins.
			if ( type != null && type.isArray() && property.getReadMethod() != null
				&& property.getWriteMethod() != null )
			{
				return property;
			}
		}
		return null;
	}

	/**
	 * The innermost component type of an array class (the class itself when
	 * it is no array).
	 */
	public static Class getRootComponentType( Class arrayClass )
	{
		Class type = arrayClass;
		// Example: int[][] gives int; a non-array class gives itself; null gives null.
		while ( type != null && type.isArray() )
		{
			type = type.getComponentType();
		}
		return type;
	}

	/**
	 * The value of the property of the bean.
	 */
	public static Object get( PropertyDescriptor property, Object bean )
		throws IllegalAccessException, InvocationTargetException
	{
		// The property must have a read method, or this throws NullPointerException.
		// getDerivationDescriptor only returns properties that have both accessors.
		return property.getReadMethod().invoke( bean );
	}

	/**
	 * Sets the property of the bean.
	 */
	public static void set( PropertyDescriptor property, Object bean, Object value )
		throws IllegalAccessException, InvocationTargetException
	{
		property.getWriteMethod().invoke( bean, value );
	}
}
