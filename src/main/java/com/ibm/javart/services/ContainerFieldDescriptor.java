package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EType;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Child of {@link java.beans.PropertyDescriptor}, stores info about a field of
 * a Container (record): its WSDL type and the java type to which its EGL type
 * corresponds.
 */
public class ContainerFieldDescriptor extends PropertyDescriptor {

	Class type;

	/**
	 * Kept so the property descriptor can branch on the WSDL type when converting the field value.
	 */
	EType wsdlType;

	/**
	 * @param prog
	 *            the program running at the time, used for program name
	 * @param fieldName
	 *            the name of the field this descriptor describes
	 * @param recordClass
	 *            the class of this field's record
	 * @param fieldEGLType
	 *            the EGL type of this field
	 * @param fieldWsdlType
	 *            the wsdl equivalent of eglType
	 */
	/**
	 * As below, also keeping the schema declaration of the field.
	 */
	public ContainerFieldDescriptor(Program prog, String fieldName, Class recordClass, Object fieldEGLType, EType fieldWsdlType,
			com.ibm.etools.egl.wsdl.model.EDataDeclaration declaration) throws IntrospectionException {
		this(prog, fieldName, recordClass, fieldEGLType, fieldWsdlType);
		this.declaration = declaration;
	}

	/**
	 * The schema declaration of the field, or null.
	 */
	public com.ibm.etools.egl.wsdl.model.EDataDeclaration getDeclaration() {
		return declaration;
	}

	private com.ibm.etools.egl.wsdl.model.EDataDeclaration declaration;

	public ContainerFieldDescriptor(Program prog, String fieldName, Class recordClass, Object fieldEGLType, EType fieldWsdlType) throws IntrospectionException {
		// don't pass a setter or getter because we're using reflection on a field,
		// not get/set methods
		super(fieldName, recordClass, null, null);

		// A failed EGL-to-Java type lookup is rethrown as IntrospectionException so callers see
		// only the bean-introspection exception.
		try {
			type = ServiceConversions.getJavaType(prog, fieldEGLType);
		} catch (JavartException e) {
			throw new IntrospectionException(e.getMessage());
		}

		wsdlType = fieldWsdlType;
	}

	/**
	 * @see java.beans.PropertyDescriptor#getPropertyType()
	 */
	public Class getPropertyType() {
		// Reports the Java type mapped from the EGL type, not the declared type of the record
		// class's field.
		return type;
	}

	/**
	 * @return the WSDL type of the stored field
	 */
	public EType getWsdlType() {
		return wsdlType;
	}

}
