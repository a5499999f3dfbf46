package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.ESimpleType;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.BeanPropertyDescriptor;

/**
 * Subclass of BeanPropertyDescriptor that reads and writes the fields of EGL
 * containers, converting between EGL values and Java objects.
 */
public class ContainerPropertyDescriptor extends BeanPropertyDescriptor
    implements Serializable {

	private static final long serialVersionUID = 70L;
	/** True if this is an array */
	private boolean isArray;
	
	/************************
	 * The Constructor.    
	 * 
	 * @param pd from introspection.
	 */
	public ContainerPropertyDescriptor(PropertyDescriptor pd) {
		super(pd);
	}

	/************************
	 * value
	 * 
	 * Given a record object find the value of this property.
	 * 
	 * @param source the object holding the field.
	 * @return the value of the prop.
	 * @throws InvocationTargetException if the field can't be found or an array can't be converted.
	 * @throws IllegalAccessException if the value conversion fails.
	 */
	public Object get(Object source)
		throws InvocationTargetException, IllegalAccessException {

		// Storage is located by property name on every call, and the conversion is chosen from the
		// field's WSDL type.
		Object left = getFieldObject(source);
		try {
			// Regular EGL field			
			if (left instanceof Value) {
				// The QName is compared by value, so any equal name selects the
				// anyURI or QName conversion.
				if (XMLType.XSD_ANYURI.equals(((ContainerFieldDescriptor) myPD).getWsdlType().getQName())) {					
					return ServiceConversions.toURI(ServiceUtilities.program("Record field.get"), (Value) left);								
				}
				else if(XMLType.XSD_QNAME.equals(((ContainerFieldDescriptor) myPD).getWsdlType().getQName())) {
					return ServiceConversions.toQName(ServiceUtilities.program("Record field.get"), (Value)left);
				}
				else if (((ContainerFieldDescriptor) myPD).getWsdlType().getTypeClassification() == 2 &&
						 ((ESimpleType) (Object) ((ContainerFieldDescriptor) myPD).getWsdlType()).isEnumeration()){
						// A type classification of 2 with an enumeration is returned as a string
						// instead of going through toObject.
						return ServiceConversions.toString(ServiceUtilities.program("Record field.get"), (Value)left);
				}
				else {
					return ServiceConversions.toObject(ServiceUtilities.program("Record field.get"), (Value) left);
				}
			}

			// A reference with no value maps to null; a reference to anything other than a
			// DynamicArray falls through and is returned unconverted.
			if (left instanceof Reference){				
				if(((Reference) left).valueObject() == null){
					return null;
				}
				else if(((Reference) left).valueObject() instanceof DynamicArray) {
					try {
						// isArray is set only as a side effect of get and never reset, so
						// isArray() stays false until a get has seen an array.
						isArray = true;
						return ServiceConversions.toArray(ServiceUtilities.program("Record field.get"), (DynamicArray) ((Reference) left).valueObject());				
						
					} catch (CloneNotSupportedException e) {
						 throw new InvocationTargetException(e);
					}					
				}
			}
			
			if (left instanceof DynamicArray)	{
				try {
					isArray = true;
					return ServiceConversions.toArray(ServiceUtilities.program("Record field.get"), (DynamicArray) left);		
					
				} catch (CloneNotSupportedException e) {					
					throw new InvocationTargetException(e);
				}
			}

			return left;
		} catch (JavartException jpex) {
			// Only the message of the JavartException is carried over; the original exception is
			// not attached.
			throw new IllegalAccessException(jpex.getMessage());
		}
	}

	/************************
	 * set
	 * 
	 * Value is the "value" being assigned in the assignment statement.
	 * Target is the object holding the field that it's being assigned to.
	 * 
	 * @param target the object holding the field.
	 * @param value the value to assign.
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public void set(Object target, Object value)
		throws InvocationTargetException, IllegalAccessException {

		Object left = getFieldObject(target);
		try {	
			if(left instanceof Reference){
				// Reinitialize the referenced value before assigning to it.
				((Reference) left).createNewValue(ServiceUtilities.program("Record field.set"));
				// The value is read after createNewValue so the assignment goes into the newly
				// created object.
				Object o = ((Reference) left).valueObject();
				AssignService.run(ServiceUtilities.program("Record field.set"), o, value);
			}
			else if(left instanceof DynamicArray){
				AssignService.run(ServiceUtilities.program("Record field.set"), (DynamicArray)left, value);			
			}
			else {
				AssignService.run(ServiceUtilities.program("Record field.set"), left, value);
			}	
		} catch (JavartException jpex) {
			throw new IllegalAccessException(jpex.getMessage());
		}	
	}

	/**
	 * Is this field an array?
	 */
	public boolean isArray() {
		return isArray;
	}
	
	/************************
	 * isReadable
	 */
	public boolean isReadable() {
		// Always true because access goes through the container storage found by name, not through
		// getter or setter methods.
		return true;
	}

	/************************
	 * isWriteable
	 */
	public boolean isWriteable() {
		return true;
	}

	/************************
	 * getFieldObject
	 * 
	 * Finds the storage for this property in a debug container, a service
	 * container, or a public field of any other object.
	 * 
	 * @return the object that represents the variable/property.
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private Object getFieldObject(Object source) 
		throws InvocationTargetException, IllegalAccessException {

		// Lookup order is debug container, then service container, then a public field via
		// reflection; a service container returns the first entry whose name matches.
		if(source instanceof DebugContainer){
			return ((DebugContainer) source).getForWebService(myPD.getName());
		}
		else if (source instanceof ServiceContainer) {
			ArrayList contents = ((ServiceContainer)source).contents();
			for(int i = 0; i < contents.size(); i++){
				if(myPD.getName().equals(((Storage)contents.get(i)).name())){
					return contents.get(i);	
				}
			}
			// A name missing from a service container is reported as EGL0108E with the field and
			// container names, wrapped in InvocationTargetException.
			NoSuchFieldException nsfex = new NoSuchFieldException(JavartUtil.errorMessage(ServiceUtilities.program("Record field get"),
							"EGL0108E", new String[]{myPD.getName(),
							((ServiceContainer)source).name()}));
			throw new InvocationTargetException(nsfex);		
		} 
		else {
			try {
				return source.getClass().getField(myPD.getName()).get(source);				
			} catch (NoSuchFieldException ex) {
				throw new InvocationTargetException(ex);	
			} 
		}	
	}
}
