/*
 * Lets Axis read and write one field of a runtime container as an ordinary bean property,
 * converting between runtime storage and plain Java objects. Both get and set first find the field
 * object through getFieldObject, which asks a DebugContainer by name, scans a ServiceContainer's
 * contents, or reads a public field by reflection. get converts a Value according to the WSDL type
 * of the descriptor (cast to ContainerFieldDescriptor), turns dynamic arrays into Java arrays and
 * blobs into bytes; set assigns through Assign or AssignService, or appends to a dynamic array.
 * Runtime JavartExceptions leave both methods as IllegalAccessException carrying only the message.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.ESimpleType;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.BeanPropertyDescriptor;

public class ContainerPropertyDescriptor
	extends BeanPropertyDescriptor
	implements Serializable {
	private static final long serialVersionUID = 70L;
	
	public ContainerPropertyDescriptor(PropertyDescriptor pd) {
		super(pd);
	}
	
	public Object get(Object context)
		throws InvocationTargetException, IllegalAccessException {
		// The field is resolved again on every call, so the conversion below always works on the
		// container's current storage.
		Object f = getFieldObject(context);
		Object orig = null;
		try {
			if (f instanceof Value) {
				// QNames are compared by value, so any equal name selects the URI and QName
				// conversions.
				if (XMLType.XSD_ANYURI.equals(((ContainerFieldDescriptor)myPD).getWsdlType().getQName()))
					orig = ServiceConversions.toURI(ServiceUtilities.program("Record field.get"), (Value)f);
				else if (XMLType.XSD_QNAME.equals(((ContainerFieldDescriptor)myPD).getWsdlType().getQName()))
					orig = ServiceConversions.toQName(ServiceUtilities.program("Record field.get"), (Value)f);
				// classification 2: simple type
				else if (((ContainerFieldDescriptor)myPD).getWsdlType().getTypeClassification() == 2 && ((ESimpleType)((ContainerFieldDescriptor)myPD).getWsdlType()).isEnumeration())
					orig = ServiceConversions.toString(ServiceUtilities.program("Record field.get"), (Value)f);
				else
					orig = ServiceConversions.toObject(ServiceUtilities.program("Record field.get"), (Value)f);
			}
			else if (f instanceof Reference && ((Reference)f).valueObject() == null) {
				// A reference that holds no value maps to null instead of being converted.
				orig = null;
			}
			else if (f instanceof Reference && ((Reference)f).valueObject() instanceof DynamicArray) {
				try {
					// The flag is set before conversion and nothing resets it to false, so once
					// any get sees an array the descriptor reports an array from then on.
					isArray = true;
					orig = ServiceConversions.toArray(ServiceUtilities.program("Record field.get"), (DynamicArray)((Reference)f).valueObject());
				} catch (CloneNotSupportedException e) {
					// Cloning failures during array conversion are passed on wrapped as the cause.
					throw new InvocationTargetException(e);
				}
			}
			else if (f instanceof DynamicArray) {
				try {
					isArray = true;
					orig = ServiceConversions.toArray(ServiceUtilities.program("Record field.get"), (DynamicArray)f);
				} catch (CloneNotSupportedException e) {
					throw new InvocationTargetException(e);
				}
			}
			else if (f instanceof BlobRef) {
				try {
					// The blob is read through checkedValue and its whole content is returned as a
					// byte array.
					byte[] bytes = ((BlobRef)f).checkedValue(ServiceUtilities.program("Record field get")).getValue().getBytes();
					orig = bytes;
				} catch (IOException e) {
					throw new InvocationTargetException(e);
				}
			}
			else
				orig = f;			
		}
		catch (JavartException e) {
			// Only the message survives here; the original JavartException is not kept as a cause.
			throw new IllegalAccessException(e.getMessage());
		}
		return orig;
	}
	
	public void set(Object context, Object value)
		throws InvocationTargetException, IllegalAccessException {
		Object f = getFieldObject(context);
		try {
			// A blob only accepts byte arrays; its value is created first when absent so Assign
			// has a target to write into.
			if (f instanceof BlobRef && value instanceof byte[]) {
				if (((BlobRef)f).value() == null)
					((BlobRef)f).createNewValue(ServiceUtilities.program("Record field.set"));
				Assign.run(ServiceUtilities.program("Record field.set"), f, value);
			}
			else if (f instanceof Reference) {
				// An array replaces the referenced value with a new one, while a single item is
				// appended to the dynamic array, creating it if absent. A null value is treated
				// as a single item.
				if (value != null && value.getClass().isArray()) {
					((Reference)f).createNewValue(ServiceUtilities.program("Record field.set"));
					// After createNewValue the reference holds the fresh value, and the whole
					// incoming array is assigned into it.
					f = ((Reference)f).valueObject();
					AssignService.run(ServiceUtilities.program("Record field.set"), f, value);
				}
				else {
					// For a single item the existing value is reused, so repeated calls keep
					// appending to the same dynamic array.
					if (((Reference)f).valueObject() == null)
						((Reference)f).createNewValue(ServiceUtilities.program("Record field.set"));
					f = ((Reference)f).valueObject();
					if (f instanceof DynamicArray) {
						((DynamicArray)f).appendObject(ServiceUtilities.program("Record field.set"), value);
					}
				}
			}
			else if (f instanceof DynamicArray) {
				// A bare dynamic array field receives the incoming value by assignment rather than
				// by appending.
				AssignService.run(ServiceUtilities.program("Record field.set"), (DynamicArray)f, value);
			}
			else {
				AssignService.run(ServiceUtilities.program("Record field.set"),f,value);
			}
		}
		catch (JavartException e) {
			throw new IllegalAccessException(e.getMessage());
		}

	}
	
	/**
	 * Reflects only what earlier calls to get found.
	 */
	public boolean isArray() {
		return isArray;
	}
	
	/**
	 * Every field is reported readable and writeable, whatever its underlying storage.
	 */
	public boolean isReadable() {
		return true;
	}

	public boolean isWriteable() { 
		return true;
	}

	private Object getFieldObject(Object context)
		throws InvocationTargetException, IllegalAccessException {
		
		if(context instanceof DebugContainer) {
			// Debug containers look the field up themselves by the property name.
			return ((DebugContainer)context).getForWebService(myPD.getName());
		}
		if(context instanceof com.ibm.javart.services.ServiceContainer){
			ArrayList contents = ((com.ibm.javart.services.ServiceContainer)context).contents();						
			// Linear scan by storage name; if two entries share a name, the first one wins.
			for(int i=0; i<contents.size(); i++){
				if(myPD.getName().equals(((Storage)contents.get(i)).name()))
					return contents.get(i);
			}
			// A missing field is reported with message EGL0108E naming the property and the
			// container.
			NoSuchFieldException e = new NoSuchFieldException(JavartUtil.errorMessage(ServiceUtilities.program("Record field get"), "EGL0108E", new String[] { myPD.getName(), ((ServiceContainer)context).name() }));
			throw new InvocationTargetException(e);
		}
		else {
			try {
				// Class.getField only finds public fields, so any other container type must expose
				// the property as a public field of the same name.
				return context.getClass().getField(myPD.getName()).get(context);
			} catch (NoSuchFieldException e) {
				throw new InvocationTargetException(e);
			}
		}
	}
	
	private boolean isArray;

}
