package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.BeanPropertyDescriptor;

/**
 * Extends <code>{@link BeanPropertyDescriptor}</code> to provide specialized handling for
 * entries in a container, so that they can be serialized in a web service request or response.
 */
public class ContainerPropertyDescriptor extends BeanPropertyDescriptor
	implements Serializable
{
	/**
	 * <code>serialVersionUID</code> - used to identify the revision level.
	 */
	private static final long serialVersionUID = 70L;

    /**
	 * <code>isArray</code> - record if the last get was for an array
	 * type
	 */
   private boolean isArray;
	
    /**
     * Constructs a new instance based on the provided descriptor in the superclass.
     * 
     * @param pd 	The <code>{@link PropertyDescriptor}</code> which represents a container entry.
     */
	public ContainerPropertyDescriptor(PropertyDescriptor pd) {
		// The descriptor given here is kept as myPD, and get() casts it to
		// ContainerFieldDescriptor, so instances must be built from that subtype or get() fails
		// with a ClassCastException.
		super(pd);
	}

	/**
	 * Gets an object instance for the field in an EGL container based on the name
	 * of the field.
	 * @return 	The object instance of the field in an EGL container.
	 * @throws 	InvocationTargetException  Thrown when an invoked method panics.
	 * @throws	IllegalAccessException  Thrown when the field is not accessible. 
	 */
	public Object get(Object object) throws java.lang.reflect.InvocationTargetException, IllegalAccessException {

        
		// Lookup failures surface here as InvocationTargetException, before any conversion is
		// attempted.
		Object fieldObject = this.getFieldObject(object);

		try {
			if (fieldObject instanceof Value) {				
                // The WSDL type decides the Java form of a scalar: anyURI values become URIs,
                // QName values become QNames, and everything else goes through the generic
                // conversion.
                if (XMLType.XSD_ANYURI.equals(((ContainerFieldDescriptor)myPD).getWsdlType().getQName())) {
					return ServiceConversions.toURI(Program._dummyProgram(), (Value)fieldObject);
				}
                if (XMLType.XSD_QNAME.equals(((ContainerFieldDescriptor)myPD).getWsdlType().getQName())) {
					return ServiceConversions.toQName(Program._dummyProgram(), (Value)fieldObject);
				}
				return ServiceConversions.toObject(Program._dummyProgram(), (Value)fieldObject);
			}
			else if (fieldObject instanceof Reference && ((Reference) fieldObject).valueObject() == null) {
				// A reference that holds no value is reported as null rather than as the empty
				// Reference wrapper.
				return null;
			}
			else if (fieldObject instanceof Reference && ((Reference) fieldObject).valueObject() instanceof DynamicArray){
				try {
                   // The flag is set only on the array paths and is not cleared on the others, so
                   // isArray() reflects the most recent get that returned an array.
                   isArray=true;
					return ServiceConversions.toArray(Program._dummyProgram(),(DynamicArray)((Reference)fieldObject).valueObject());
				}
				catch (CloneNotSupportedException c) {
					throw new InvocationTargetException(c);
				}
			}
			else if (fieldObject instanceof DynamicArray){
				try {
                   isArray=true;
					return ServiceConversions.toArray(Program._dummyProgram(),(DynamicArray)fieldObject);
				}
				catch (CloneNotSupportedException c) {
					throw new InvocationTargetException(c);
				}
			}
			else
				return fieldObject;
		}					
		catch (JavartException e) {
			// Only the message of the runtime exception is kept; its type and cause are not
			// carried over.
			throw new IllegalAccessException(e.getMessage());
		}
	}

	/**
	 *  Sets the object instance for a field in a container to the corresponding value in
	 * the passed-in object instance. 
	 * @param object 	Contains a collection of field values from a web service operation.
	 * @param fieldObjectValue 	The value to assign to the field.
	 * @throws 	InvocationTargetException  Thrown when an invoked method panics.
	 * @throws	IllegalAccessException  Thrown when the field is not accessible. 
	 */
	public void set(Object object, Object fieldObjectValue) throws java.lang.reflect.InvocationTargetException, IllegalAccessException {
		Object fieldObject = this.getFieldObject(object);

		try {
			// A Reference gets a fresh value before the assignment, replacing whatever it held.
			// The value object must be read after createNewValue, or the assignment would target
			// the old value.
			if (fieldObject instanceof Reference) {
				((Reference) fieldObject).createNewValue(Program._dummyProgram());
				Object o2 = ((Reference) fieldObject).valueObject();
				AssignService.run(Program._dummyProgram(), o2, fieldObjectValue);
			}
			else if (fieldObject instanceof DynamicArray) {
				AssignService.run(Program._dummyProgram(), (DynamicArray) fieldObject, fieldObjectValue);
			}
			else {
				AssignService.run(Program._dummyProgram(), fieldObject, fieldObjectValue);
			}
		}
		catch (JavartException e) {
			throw new IllegalAccessException(e.getMessage());
		}
	}

    /**
     * True once any get() on this descriptor has converted an array.
     */
    public boolean isArray() {
      return this.isArray;
    }
    
	/**
	 * Indicates that this property is capable of obtaining a value.
	 * @return	True, indicating that any container field can have a value assigned to it.
	 */
	public boolean isReadable() {
		// Every container field is readable and writeable; this class performs no per-field access
		// check.
		return true;
	}

	/**
	 * Indicates that this property is capable of being changed (written to).
	 * @return	True, indicating that any container field can have a value assigned to it.
	 */
	public boolean isWriteable() {
		return true;
	}

	/** 
	 * Gets an object instance for a field in an EGL container based on the name
	 * of the field.
	 * @param object 	Contains a collection of field values, used to identify the requested field.
	 * @return 	The object instance of the specified field.
	 * @throws 	InvocationTargetException  Thrown when an invoked method panics.
	 * @throws	IllegalAccessException  Thrown when the field is not accessible. 
	 */
	private Object getFieldObject(Object object) throws java.lang.reflect.InvocationTargetException, IllegalAccessException {

		Object fieldObject = null;

		// Three lookup paths, in this order: debug containers by name, service containers by
		// scanning their contents, and any other object by its public field of the same name.
		if (object instanceof DebugContainer) {
				fieldObject = ((DebugContainer) object).getForWebService(myPD.getName());
		}
		else if (object instanceof ServiceContainer) {
			ArrayList contents = ((ServiceContainer) object).contents();
			boolean found = false;
			// The scan is linear and compares names exactly, including case. The first entry with
			// a matching name wins.
			for (int i = 0; i < contents.size(); i++) {
				if (myPD.getName().equals(((Storage) contents.get(i)).name())) {
					fieldObject = contents.get(i);
					found = true;
					break;
				}
			}
			if (!found)
				try {
					// A missing entry is reported as EGL0108E with the field and container names,
					// wrapped in InvocationTargetException.
					java.lang.NoSuchFieldException n =
						new java.lang.NoSuchFieldException(
							JavartUtil
								.errorMessage(
											  Program._dummyProgram(),
								"EGL0108E",
								new String[] {
									myPD.getName(),
									((ServiceContainer) object).name()})
						);
					throw new java.lang.reflect.InvocationTargetException(n);
				}
				catch (JavartException j) {
					// If building the message itself fails, only the cause of that failure is
					// wrapped.
					throw new java.lang.reflect.InvocationTargetException(j.getCause());
				}
		}
		else {
			try {
				// getField sees only public fields, including inherited ones, so non-public fields
				// are reported as missing.
				fieldObject = object.getClass().getField(myPD.getName()).get(object);
			}
			catch (java.lang.NoSuchFieldException n) {
				throw new java.lang.reflect.InvocationTargetException(n);
			}
		}

		return fieldObject;
	}

}
