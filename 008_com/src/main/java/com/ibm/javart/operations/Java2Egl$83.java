/*
 * Top ref of the Java2Egl$83 chain, whose ref and array levels nest down to an array of
 * DateArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/*package*/ class Java2Egl$83 extends ReferenceArrayRef {
	/*package*/ Java2Egl$83(String accessCode, ReferenceArray vgPrototype, String eglTypeName) {
		super(accessCode, vgPrototype, eglTypeName);
	}
	/**
	 * Sets the inherited value to a new Java2Egl$83$1 array named "result", with 0, 10 and
	 * Integer.MAX_VALUE passed to its constructor.
	 */
	public void createNewValue(Program vgProgram) throws JavartException {
		value = new Java2Egl$83$1(this, "result", vgProgram, 0, 10, Integer.MAX_VALUE, "111111K;");
	}
	private static final long serialVersionUID = 70L;
}
