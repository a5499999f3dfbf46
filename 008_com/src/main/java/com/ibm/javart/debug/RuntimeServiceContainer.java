package com.ibm.javart.debug;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.ServiceContainer;
import com.ibm.javart.services.Wsdl2EglTypeFactory;

/**
 * EGL Runtime adapter for EComplexType Service Parts
 *
 */
public class RuntimeServiceContainer extends RuntimeContainer implements ServiceContainer {

	private static final long serialVersionUID = 70L;
	private final EComplexType wsdlType;

	public RuntimeServiceContainer(Program context, String name, Container parent, EComplexType eComplexType) {
		// Queue size 0 with empty type signature and runtime class name. Content comes from the
		// WSDL type.
		super(name, parent, 0, "", "", context);
		this.wsdlType = eComplexType;
		this.ezeProgram = context;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.debug.RuntimeContainer#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		//builds a fresh instance of the type rather than copying this one
		try {
			// Builds a fresh instance from the WSDL type instead of copying this one, so current
			// field values are not carried over. Returns null rather than throwing when the
			// factory fails.
			return Wsdl2EglTypeFactory.getEglType(ezeProgram, this.wsdlType, this.name(), this.nullStatus() != -2, true);
		} catch (JavartException e) {
			return null;
		}
	}

	/**
	 * Tells service code this is the non-overlay variant.
	 */
	public boolean isOverlayContainer() {
		return false;
	}
}
