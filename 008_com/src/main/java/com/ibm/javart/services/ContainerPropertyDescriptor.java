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
 * This class is basically a wrapper around
 * {@link org.apache.axis.utils.BeanPropertyDescriptor}, which overrides all
 * the get and set methods to sort out the very tricky fields of containers (see
 * comments in code).
 */
public class ContainerPropertyDescriptor extends BeanPropertyDescriptor implements Serializable {

	private static final long serialVersionUID = 70L;

	/**
	 * Set once the field value has been found to be an array; reported by
	 * isArray().
	 */
	private boolean isArray;

	public ContainerPropertyDescriptor(PropertyDescriptor argPD) {
		super(argPD);
	}

	/**
	 * Gets the field value from the object passed in, then converts it
	 * according to its kind (see the comments below).
	 */
	public Object get(Object argTarget) throws java.lang.reflect.InvocationTargetException, IllegalAccessException {

		/*
		 * The field object might be one of these things:
		 * 
		 * 1) a string 2) a Value (of the constant-length type) 3) a Reference
		 * containing a constant-length Value 4) a Reference containing a
		 * dynamic array 5) a dynamic array 6) a nested container (this is
		 * simply passed back as it is)
		 */
		Object o = getFieldObject(argTarget);

		try {

			if (o instanceof Value) {

				// classification 2 is a simple type
				if (XMLType.XSD_ANYURI.equals(((ContainerFieldDescriptor) myPD).getWsdlType().getQName())) {
					return ServiceConversions.toURI(ServiceUtilities.program("Record field.get"), (Value) o);
				} else if (XMLType.XSD_QNAME.equals(((ContainerFieldDescriptor) myPD).getWsdlType().getQName())) {
					return ServiceConversions.toQName(ServiceUtilities.program("Record field.get"), (Value) o);
				} else if (((ContainerFieldDescriptor) myPD).getWsdlType().getTypeClassification() == 2 && ((ESimpleType) ((ContainerFieldDescriptor) myPD).getWsdlType()).isEnumeration()) {
					return ServiceConversions.toString(ServiceUtilities.program("Record field.get"), (Value) o);
				} else {
					return ServiceConversions.toObject(ServiceUtilities.program("Record field.get"), (Value) o);
				}

			} else if (o instanceof Reference && ((Reference) o).valueObject() == null) {

				return null;

			} else if (o instanceof Reference && ((Reference) o).valueObject() instanceof DynamicArray) {

				try {
					// The flag is set before the conversion and stays true afterwards, even if the
					// conversion throws.
					isArray = true;
					return ServiceConversions.toArray(ServiceUtilities.program("Record field.get"), (DynamicArray) ((Reference) o).valueObject());
				} catch (CloneNotSupportedException e) {
					throw new InvocationTargetException(e);
				}

			} else if (o instanceof DynamicArray) {

				try {
					isArray = true;
					return ServiceConversions.toArray(ServiceUtilities.program("Record field.get"), (DynamicArray) o);
				} catch (CloneNotSupportedException e) {
					throw new InvocationTargetException(e);
				}

			} else {

				return o;

			}
		} catch (JavartException e) {
			throw new IllegalAccessException(e.getMessage());
		}

	}

	/**
	 * Fairly simple, gets the field object and tries to put the object into the
	 * appropriate place.
	 */
	public void set(Object argTarget, Object argValue) throws InvocationTargetException, IllegalAccessException {

		/*
		 * The field object might be one of these things:
		 * 
		 * 1) a Value (of the constant-length type) 2) a Reference containing a
		 * constant-length Value 3) a Reference containing a dynamic array 4) a
		 * dynamic array to which an object must be streamed 5) a nested
		 * container
		 */
		Object o = getFieldObject(argTarget);

		try {

			if (o instanceof Reference) {

				// An array value replaces the Reference's contents with a new value; a null
				// value is treated as a single item.
				if (argValue != null && argValue.getClass().isArray()) {
					// fill the Reference with a new value, and assign the
					// array object to it
					((Reference) o).createNewValue(ServiceUtilities.program("Record field.set"));
					Object fieldValue = ((Reference) o).valueObject();
					AssignService.run(ServiceUtilities.program("Record field.set"), fieldValue, argValue);
				} else {
					// create a value to hold this object
					if (((Reference) o).valueObject() == null) {
						((Reference) o).createNewValue(ServiceUtilities.program("Record field.set"));
					}

					Object fieldValue = ((Reference) o).valueObject();

					// if it was a DynamicArray Reference, append the
					// object
					// no need to append for other field types that are just
					// Values
					if (fieldValue instanceof DynamicArray) {
						((DynamicArray) fieldValue).appendObject(ServiceUtilities.program("Record field.set"), argValue);
					}
				}

			} else if (o instanceof DynamicArray) {

				AssignService.run(ServiceUtilities.program("Record field.set"), (DynamicArray) o, argValue);

			} else {

				AssignService.run(ServiceUtilities.program("Record field.set"), o, argValue);

			}
		} catch (JavartException e) {
			throw new IllegalAccessException(e.getMessage());
		}
	}

	public boolean isArray() {
		return isArray;
	}

	/**
	 * Always true.
	 */
	public boolean isReadable() {
		return true;
	}

	/**
	 * @see isReadable()
	 */
	public boolean isWriteable() {
		return true;
	}

	/**
	 * This might be a debug container or a service container, or it might
	 * actually be a Java object. If it's a debug container, ask it for the
	 * field; if it's a service container, look through its contents -- but if
	 * it's just a Java object, use standard reflection to get the field.
	 * 
	 * @param argTarget
	 *            object to get the field from
	 * @return an object that is the field, maybe a Reference, maybe a
	 *         DynamicArray, maybe a String, maybe an int, maybe an IntValue,
	 *         who knows
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private Object getFieldObject(Object argTarget) throws InvocationTargetException, IllegalAccessException {

		if (argTarget instanceof DebugContainer) {

			return ((DebugContainer) argTarget).getForWebService(myPD.getName());

		} else if (argTarget instanceof ServiceContainer) {

			// it's a service container, so we need to look in its contents
			ArrayList contents = ((ServiceContainer) argTarget).contents();

			// Fields are matched by name; the first content entry with that name wins.
			for (int i = 0; i < contents.size(); i++) {

				if (myPD.getName().equals(((Storage) contents.get(i)).name())) {

					return contents.get(i);

				}
			}

			// Couldn't find the field
			NoSuchFieldException exc;

			exc = new NoSuchFieldException(JavartUtil.errorMessage(ServiceUtilities.program("Record field get"), "EGL0108E", new String[] { myPD.getName(), ((ServiceContainer) argTarget).name() }));

			throw new InvocationTargetException(exc);

		} else {
			try {
				// plain Java object: read the public field by reflection
				return argTarget.getClass().getField(myPD.getName()).get(argTarget);
			} catch (NoSuchFieldException e) {
				throw new InvocationTargetException(e);
			}
		}
	}
}
