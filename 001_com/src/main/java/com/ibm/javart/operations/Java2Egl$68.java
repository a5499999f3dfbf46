/*
 * Reference to an array of references; createNewValue replaces whatever array it held with a new,
 * empty Java2Egl$69 named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$68 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$68(String name, ReferenceArray array, String signature) {
		super(name, array, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		// The array starts at size 0 with capacity 10 and a maximum of Integer.MAX_VALUE, and it
		// gets this reference's signature unchanged.
		this.value = new Java2Egl$69(this, "result", program, 0, 10, Integer.MAX_VALUE, "111?I;");
	}
}
