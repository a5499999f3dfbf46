/*
 * Starts a chain rooted at the name result and has no owner; asking it for a new value builds a
 * Java2Egl$25 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$24 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	

	Java2Egl$24(String init1, ReferenceArray init2,  String init3) {
		super(init1, init2, init3);
	}

	/**
	 * Passes this reference to that array as its owner, together with 0, 10, Integer.MAX_VALUE and
	 * the signature "11?d32:2;".
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$25(this, "result", program, 0, 10,
		Integer.MAX_VALUE, "11?d32:2;");
	}
	
}
