/*
 * Service record container whose fields come from a WSDL complex type; it starts with zero sizes,
 * an empty signature and no helper.
 */
package com.ibm.javart.debug;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.ServiceContainer;
import com.ibm.javart.services.Wsdl2EglTypeFactory;

public class RuntimeServiceOverlayContainer extends RuntimeOverlayContainer implements ServiceContainer {
	
	private static final long serialVersionUID = 70L;

	private final EComplexType wsdlType;
	
	public RuntimeServiceOverlayContainer(Program ezeProgram, String name, Container parent, EComplexType wsdlType) {
		super(name, parent, 0, 0, 0, "", ezeProgram, null);
		this.wsdlType = wsdlType;
		this.ezeProgram = ezeProgram;
	}
	
	/**
	 * Value fields are also placed in the inherited contents, besides the registration done by the
	 * superclass.
	 */
	public void add(Storage value) {
		super.add(value);
		if (value instanceof Value) {
			contents.add(value);
		}
	}
	
	public boolean isOverlayContainer() {
		return true;
	}
	
	/**
	 * Builds a fresh instance from the WSDL type, keeping this name and null-status check, instead
	 * of copying fields; a JavartException yields null.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			return Wsdl2EglTypeFactory.getEglType(ezeProgram, wsdlType, this.name(), this.nullStatus() != -2, true);
		} catch (JavartException e) {
			return null;
		}
	}
	
}
