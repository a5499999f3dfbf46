/*
 * Converts map entries between EGL values and plain Java objects. getRecordFromMap reads an entry
 * through J2EELib_Lib.getFromMap and unwraps a Container, ContainerArray or ReferenceArray; for
 * anything else it returns the raw map value. storeRecordInMap converts a container, or an array
 * of containers, into a ByteStorage buffer, but only when the key already holds a ByteStorage. The
 * two static Class fields are filled lazily on first use and then reused.
 */
package com.ibm.javart.util;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.DynamicArraySerializable;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

import egl.java.J2EELib_Lib;

import java.util.Map;

public class JSFRecordUtility
{
	private JSFRecordUtility() {}
	
	/**
	 * The Container[] class; getRecordFromMap sets it on first use.
	 */
	static Class containerArrayClass;
	
	/**
	 * The Container class; storeRecordInMap sets it on first use.
	 */
	static Class containerClass;

	public static Object getRecordFromMap(Map map, String name)
	{
		try
		{
			Object result = J2EELib_Lib.getFromMap(Program._dummyProgram(), map, name).value();
			if (result instanceof Container)
			{
				return result;
			}
			else if (result instanceof ContainerArray)
			{
				ContainerArray cArray = (ContainerArray)result;
				if (containerArrayClass == null)
				{
					try
					{
						containerArrayClass = Class.forName("[Lcom.ibm.javart.Container;");
					}
					catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
				}
				// Container arrays come back as Container[].
				return cArray.toObjectArray(containerArrayClass);
			}
			else if (result instanceof ReferenceArray)
			{
				ReferenceArray rArray = (ReferenceArray)result;
				// A reference array becomes an array of the Java type named by its signature.
				Class javaType = JavartUtil.getJavaTypeFromSignature(rArray.signature());
				// A signature with no Java type returns the EGL array itself.
				if (javaType == null) return rArray;
				return rArray.toObjectArray(Program._dummyProgram(), javaType);
			}
		}
		catch (JavartException ex) {}
		// Reached when the value is none of the three kinds, or when getFromMap throws a
		// JavartException.
		return map.get(name);
	}
	
	public static void storeRecordInMap(Map map, String name, Object value)
	{
		Object containerAsBuffer = null;
		// Conversion happens only when the existing entry is a ByteStorage; a new key, or an entry
		// of another type, keeps the value as given.
		if (map.get(name) instanceof ByteStorage)
		{
			if (value instanceof Container)
			{
				try
				{
					// Starts as an empty buffer, which storeInBufferNullable fills.
					ByteStorage buffer = new ByteStorage(0);
					((Container)value).storeInBufferNullable(buffer);
					containerAsBuffer = buffer;
				}
				catch (JavartException ex) {}
			}
			else if (value != null && value.getClass().isArray())
			{
				Class clazz = value.getClass();
				// Strips every array dimension, so Container[][] yields Container, which the next
				// steps test as the element class.
				while (clazz.isArray())
					clazz = clazz.getComponentType();
				Class containerClazz = containerClass;
				if (containerClazz == null)
				{
					try
					{
						containerClazz = Class.forName("com.ibm.javart.Container");
					}
					catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
					containerClass = containerClazz;
				}
				if (containerClazz.isAssignableFrom(clazz))
				{
					// The array's signature is expected as a char[] under the key from
					// FacesUtil.secretKeyFor(name); without it, the array is stored unconverted.
					Object secretValue = map.get(FacesUtil.secretKeyFor(name));
					if (secretValue instanceof char[])
					{
						try
						{
							// Builds an empty EGL array from the signature, unwrapping a Reference
							// if one is returned; that array is filled from the Java array and
							// then serialized.
							Object signatureObject = JavartUtil.createItemFromSignature(new String((char[])secretValue), Program._dummyProgram());
							if (signatureObject instanceof Reference)
								signatureObject = ((Reference)signatureObject).valueObject();
							if (signatureObject instanceof DynamicArraySerializable)
							{
								JavartUtil.assignDataToEGLArray(Program._dummyProgram(), value, (DynamicArray)signatureObject);
								ByteStorage buffer = new ByteStorage(0);
								((DynamicArraySerializable)signatureObject).storeInBufferNullable(buffer);
								containerAsBuffer = buffer;
							}
						}
						catch (JavartException ex) {}
					}
				}
			}
		}
		// If the conversion throws a JavartException, containerAsBuffer stays null and the
		// original value is stored instead.
		map.put(name, containerAsBuffer == null ? value : containerAsBuffer);
	}
}
