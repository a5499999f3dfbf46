/*
 * Top reference of the chain ending in Java2Egl$372. createNewValue assigns a new Java2Egl$364
 * array named result with size 0, capacity 10 and maximum size Integer.MAX_VALUE, and records this
 * reference as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$363 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$363(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$364(this, "result", program, 0, 10, Integer.MAX_VALUE, "111111S;");
	}
}
