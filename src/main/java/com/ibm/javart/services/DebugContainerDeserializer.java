/*
 * Deserializes debug containers as beans, ensuring a container value exists before Axis fills its
 * fields. createValue runs at construction and again at the start of each element; it replaces a
 * missing or empty value with a clone of the template container or, failing that, a value built
 * from the WSDL complex type.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.util.ServiceUtilities;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DebugContainerDeserializer extends BeanDeserializer {
	private static final long serialVersionUID = 70L;
	private EComplexType wsdlType;
	private boolean isNillable;
	private Container container;

	public DebugContainerDeserializer(Class javaType, QName xmlType,
			TypeDesc typeDesc, Map propertyMap, Container cont, EComplexType wsdlType, boolean isNillable) {
		super(javaType, xmlType, typeDesc, propertyMap);
		this.wsdlType = wsdlType;
		this.isNillable = isNillable;
		container = cont;
		createValue();
	}
	
	@Override
	public void onStartElement(String namespace, String localName,
			String prefix, Attributes attributes, DeserializationContext context)
			throws SAXException {
		createValue();
		super.onStartElement(namespace, localName, prefix, attributes, context);
	}
	
	@Override
	public void startElement(String namespace, String localName, String prefix,
			Attributes attributes, DeserializationContext context)
			throws SAXException {
		createValue();
		super.startElement(namespace, localName, prefix, attributes, context);
	}
	
	private void createValue() {
		// A container with no contents counts as absent, so an empty value is also replaced.
		if (value == null || ((Container)value).contents().size() == 0) {
			// Create the Container Value. If possible, clone the current container
			try {
				if (container != null) {
					// The clone's null status is set to 0 when nillable and -2 otherwise; if
					// cloning fails the previous value stays in place.
					try { value = container.clone(); ((Container)value).nullStatus(isNillable ? 0 : -2); } catch (CloneNotSupportedException e) { }
				}
				
				// The WSDL fallback runs only when value is still null, not when an earlier empty
				// container was kept.
				if (value == null)
					value = Wsdl2EglTypeFactory.getEglType(ServiceUtilities.program("Container Deserializer"), this.wsdlType, this.wsdlType.getName(), this.isNillable, true);
			} 
			catch (JavartException e) {
				// The error is printed and not rethrown, so deserialization continues and value
				// may remain unset.
				e.printStackTrace();
			}
		}
	}
}
