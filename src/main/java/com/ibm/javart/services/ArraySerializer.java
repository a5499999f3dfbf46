/*
 * Writes Java arrays as repeated elements for literal messages, leaving encoded messages and
 * non-array values to the Axis array serializer. When the WSDL type is an array type, the items go
 * inside one wrapper element with the given name and are written from the array's data
 * declaration, with nested arrays recursing; otherwise each item is written directly. Each item
 * element is named by the QName passed to the constructor as the XML type, and null items become
 * empty elements.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EArrayType;
import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.ESimpleType;
import com.ibm.etools.egl.wsdl.model.EType;

import java.io.IOException;
import java.lang.reflect.Array;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializationContext;
import org.xml.sax.Attributes;

public class ArraySerializer extends org.apache.axis.encoding.ser.ArraySerializer {
	private static final long serialVersionUID = 70L;
	EType wsdlType;
	private QName elementName;

	public ArraySerializer(Class javaType, QName xmlType, EType wsdlType) {
		super(javaType, xmlType);
		this.wsdlType = wsdlType;
		this.elementName = xmlType;
	}
	
	public void serialize(QName name, Attributes attributes, Object value,
			SerializationContext context) throws IOException {
		if (!value.getClass().isArray() || context.isEncoded()) 
			super.serialize(name, attributes, value, context);
		else {
			if (wsdlType instanceof EArrayType) {
				// Clears any pending type so the wrapper element carries no xsi:type attribute.
				context.setWriteXMLType(null);
				context.startElement(name, null);
				// The EType-first argument order selects the array-type overload below, which
				// writes items inside the wrapper.
				serialize(wsdlType, attributes, value, context);
				context.endElement();
			}
			else
				serialize(name, wsdlType, value, context);
		}
		return;
	}
	
	private void serialize(EType wsdlType, Attributes attributes, Object value,
			SerializationContext context) throws IOException {
		
		if (value != null) {
			// Serialize an array.
			EDataDeclaration root = ((EArrayType)wsdlType).getDataDeclaration();
			EType componentType;
			int length = Array.getLength(value);
			Object arrayValue;
			for (int i=0; i < length; i++) {
				arrayValue = Array.get(value, i);
				if (arrayValue == null) {
					// Produces "empty" array elements.
					context.serialize(elementName, null, null);
				}
				else {
					// classification 4: array type
					if (arrayValue.getClass().isArray() && root != null && root.getType().getTypeClassification() == 4) {
						// A nested array. Just serialize it as a field.
						context.setWriteXMLType(null);
						// The nested element is named from the declaration's name string, parsed
						// by QName.valueOf.
						context.startElement(QName.valueOf(root.getName()), null);
						serialize(root.getType(), attributes, arrayValue, context);
						context.endElement();
					}
					else {
						// For simple types the written xml type is their derivation base type, not
						// the simple type itself.
						componentType = root == null ? null : root.getType();
						// classification 2: simple type
						if (componentType != null && componentType.getTypeClassification() == 2)
							componentType = ((ESimpleType)componentType).getDerivationBaseType();
						QName xmlType = componentType == null ? null : componentType.getQName();
						context.serialize(elementName, null, arrayValue, xmlType, null);
					}
				}
			}		
		}
		else {
			// Serialize a null array. 
			context.serialize(QName.valueOf(wsdlType.getQName().getLocalPart()), null, null);
		}
	}
	
	private void serialize(QName name, EType eglType, Object value,
			SerializationContext context) throws IOException {
		if (value != null) {
			int length = Array.getLength(value);
			Object arrayValue;
			QName xmlType;
			for (int i=0; i < length; i++) {
				arrayValue = Array.get(value, i);
				if (arrayValue == null) {
					// This produces "empty" array elements.
					context.serialize(elementName, null, null);
				}
				else {
					// classification 2: simple type
					if (eglType != null && eglType.getTypeClassification() == 2)
						eglType = ((ESimpleType)eglType).getDerivationBaseType();
					xmlType = eglType == null ? null : eglType.getQName();
					context.serialize(elementName, null, arrayValue, xmlType, null);
				}
			}
		}
		else {
			// Serialize a null array
			context.serialize(name, null, null);
		}
	}
}
