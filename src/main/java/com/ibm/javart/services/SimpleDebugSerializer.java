/*
 * Produces the element text for records registered with simpleContent structure: runtime debug
 * containers give the value of one content field, and every other object goes to the standard Axis
 * simple serializer.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.debug.IRuntimeContainerHelper;
import com.ibm.javart.debug.RuntimeContainer;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.util.JavartRecordHelper;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.ser.SimpleSerializer;

public class SimpleDebugSerializer extends SimpleSerializer {

	private static final long serialVersionUID = 70L;

	public SimpleDebugSerializer(Class javaType, QName xmlType,
			TypeDesc typeDesc) {
		super(javaType, xmlType, typeDesc);
	}

	/**
	 * Return the XML string which represents the value.
	 * 
	 * @param obj
	 *            value to serialize
	 * @param context
	 *            the SerializationContext in which we are operating
	 */
	@Override
	public String getValueAsString(Object obj, SerializationContext context) {
		if (!(obj instanceof RuntimeContainer)) {
			return super.getValueAsString(obj, context);
		}
		com.ibm.javart.debug.RuntimeContainer container = (com.ibm.javart.debug.RuntimeContainer) obj;

		// The content field is named by the helper when it implements IRuntimeContainerHelper; if
		// it does not, or gives no name, "_value" is used.
		String fieldName = null;
		JavartRecordHelper helper = container.helper();
		if (helper instanceof IRuntimeContainerHelper) {
			fieldName = ((IRuntimeContainerHelper) helper).getSimpleContentFieldName();
		}
		if (fieldName == null) {
			fieldName = "_value";
		}
		Object val = container.getForWebService(fieldName);
		// An absent content field yields null text instead of an error.
		if (val == null) {
			return null;
		}

		try {
			// Value fields render through toConcatString; other field kinds go through
			// ConvertToString.
			if (val instanceof Value) {
				return ((Value) val).toConcatString(container.program());
			} else {
				return ConvertToString.run(container.program(), val);
			}

		} catch (JavartException jrte) {
			// A conversion failure is only printed, so control falls through and null is returned.
			jrte.printStackTrace();
		}

		return null;
	}
}
