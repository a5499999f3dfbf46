package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.resources.Program;

final class NewContainerArrayRef extends ContainerArrayRef {
	private static final long serialVersionUID = 70L;

	/**
	 * Create a new linked reference.
	 */
	NewContainerArrayRef(String name, ContainerArray value, String signature) {
		super(name, value, signature);
	}
	
	/** Create the value object to which this reference will point */
	public void createNewValue(Program rununit) throws JavartException{
		// The new array has base 0, length 10 and no limit below Integer.MAX_VALUE; no program is
		// passed to it.
		value = new NewContainerArray(this, "", null, 0, 10, Integer.MAX_VALUE, signature());
	}
}
