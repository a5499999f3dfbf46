/*
 * Overlay container for a WSDL complex type. Cloning rebuilds a fresh EGL value from the stored
 * type through Wsdl2EglTypeFactory instead of copying children, and Value children are also
 * appended to the inherited contents list after the normal add.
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

/**
 * EGL Runtime Adapter for EComplexType Service Parts
 * 
*/
public class RuntimeServiceOverlayContainer extends RuntimeOverlayContainer implements ServiceContainer {

	private static final long serialVersionUID = 70L;

	private final EComplexType wsdlType;

	public RuntimeServiceOverlayContainer(Program context, String id, Container parent, EComplexType eComplexType) {
		// Zero buffer sizes, an empty type signature and a null helper are passed, and the program
		// context is assigned again after super.
		super(id, parent, 0, 0, 0, "", context, null);
		this.wsdlType = eComplexType;
		this.ezeProgram = context;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.debug.RuntimeOverlayContainer#add(com.ibm.javart.Storage)
	 */
	public void add(Storage object) {
		super.add(object);
		if (object instanceof Value) {
			contents.add(object);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.services.ServiceContainer#isOverlayContainer()
	 */
	public boolean isOverlayContainer() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.javart.debug.RuntimeOverlayContainer#clone()
	 */
	public Object clone() throws CloneNotSupportedException {

		try {
			// The nullable argument is true unless nullStatus() equals -2; a JavartException makes
			// clone return null instead of throwing.
			return Wsdl2EglTypeFactory.getEglType(ezeProgram, this.wsdlType, this.name(), this.nullStatus() != -2, true);
		} catch (JavartException e) {
			return null;
		}
	}
}
