/*
 * Reference to an array of references that heads a chain of nested arrays ending in time arrays;
 * createNewValue installs a new, empty Java2Egl$666 named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$665 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$665(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		// The array gets size 0, capacity 10 and a maximum of Integer.MAX_VALUE.
		this.value = new Java2Egl$666(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111L;");
	}
}
