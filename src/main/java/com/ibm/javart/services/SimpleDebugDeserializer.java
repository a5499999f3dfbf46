package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.debug.IRuntimeContainerHelper;
import com.ibm.javart.debug.RuntimeContainer;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.util.JavartRecordHelper;
import com.ibm.javart.util.ServiceUtilities;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.SimpleDeserializer;

/**
 * Axis deserializer for simple-content EGL containers: the text content of the element is assigned
 * into one field of a container rather than turned into a plain Java value.
 */
public class SimpleDebugDeserializer extends SimpleDeserializer {

	private static final long serialVersionUID = 70L;

	
	private EComplexType wsdlType;
	private boolean isNillable;
	private Container container;

	/**
	 * The container produced by this deserializer. It is reused between calls,
	 * so this deserializer is not thread safe.
	 */
	private Container value;

	public SimpleDebugDeserializer(Class javaType, QName xmlType,
			TypeDesc typeDesc, Container container, EComplexType wsdlType,
			boolean isNillable) {
		super(javaType, xmlType, typeDesc);
		
		this.wsdlType = wsdlType;
		this.isNillable = isNillable;
		this.container = container;
		
		createValue();
	}

	public Object makeValue(String source) throws Exception {
		// Makes sure a container exists before assigning; when one already exists with fields, the
		// same instance is filled and returned again.
		createValue();
		
		if (value instanceof RuntimeContainer) {
			// the simple content is stored in a single field of the container
			String fieldName = null;
			JavartRecordHelper helper = value.helper();
			if (helper instanceof IRuntimeContainerHelper) {
				fieldName = ((IRuntimeContainerHelper) helper).getSimpleContentFieldName();
			}
			if (fieldName == null) {
				// Without a name from the helper, the simple content is assumed to live in a field
				// named _value.
				fieldName = "_value";
			}
			Object field = ((com.ibm.javart.debug.RuntimeContainer) value).getForWebService(fieldName);
			// When the container has no such field, the container is returned with the text
			// discarded.
			if (field != null) {
				Assign.run(value.program(), field, source);
			}
		}
		return value;
	}
	
	private void createValue() {		
		// A container with no fields is treated as unusable and is built again.
		if(value == null || value.size() == 0){
			try {		
				if(container != null){ // check the helper to see if it can give us an instance.				
					JavartRecordHelper helper = container.helper();	
					if(helper instanceof IRuntimeContainerHelper){
						value = (Container)(((IRuntimeContainerHelper)helper).getNewInstance(container));
					}
					if(value == null){ // no instance from the helper, so fall back to cloning the container
						try {							
							value = (Container) container.clone();
							// A clone from a non-nillable declaration gets null status -2, the
							// value registerBeanMapping reads as not nillable.
							value.nullStatus(isNillable ? 0 : -2);
						} catch (CloneNotSupportedException e) {
							// fall through to the type factory below
						}
					}
				}				
				if(value == null) {
					// Last resort when no container was given or it could not be built: the EGL
					// type is built from the WSDL type, so wsdlType must not be null here.
					value = Wsdl2EglTypeFactory.getEglType(ServiceUtilities.program("Container Deserializer"), wsdlType, wsdlType.getName(), isNillable, true);
				}
				
			} catch (JavartException jrte) {
				// A failure here is only printed, so value may stay null and makeValue then
				// returns null.
				jrte.printStackTrace();
			}
		}
	}

}
