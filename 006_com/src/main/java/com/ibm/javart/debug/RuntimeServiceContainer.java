/*
 * Runtime container for a web-service record described by a WSDL complex type. It reports that it
 * is not an overlay container. clone does not copy fields: it asks Wsdl2EglTypeFactory for a fresh
 * EGL value built from the stored type, the name and the null status. If that throws a
 * JavartException, clone returns null.
 */
package com.ibm.javart.debug;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.ServiceContainer;
import com.ibm.javart.services.Wsdl2EglTypeFactory;

public class RuntimeServiceContainer extends RuntimeContainer implements
		ServiceContainer {
	private static final long serialVersionUID = 70L;
	private final EComplexType wsdlType;
	
	public RuntimeServiceContainer(Program ezeProgram, String name, Container parent, EComplexType wsdlType) {
		super(name, parent, 0, "", ezeProgram);
		this.wsdlType = wsdlType;
		this.ezeProgram = ezeProgram;
	}

	@Override
	public boolean isOverlayContainer() {
		return false;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			boolean isMaxSchemaSet = nullStatus() != -2;
			return Wsdl2EglTypeFactory.getEglType(ezeProgram, wsdlType, name(), isMaxSchemaSet, true);
		} catch (JavartException e) {
			return null;
		}
	}

}
