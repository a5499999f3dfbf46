/*
 * Starts a chain rooted at the name result and has no owner of its own; asking it for a new value
 * builds a Java2Egl$236 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$235 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	

	Java2Egl$235(String init1, ReferenceArray init2,  String init3) {
		super(init1, init2, init3);
	}

	/**
	 * The signature "11111X2;" has one more leading '1' than the signature the Java2Egl$236
	 * elements receive.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$236(this, "result", program, 0, 10,
		Integer.MAX_VALUE, "11111X2;");
	}
	
}
