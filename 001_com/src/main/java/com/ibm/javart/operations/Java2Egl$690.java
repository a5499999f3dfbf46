/*
 * Reference to an array of references; createNewValue swaps in a new, empty Java2Egl$691 named
 * result, which is the top of a chain of nested arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$690 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$690(String name, ReferenceArray array, String signature) {
		super(name, array, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		// The array starts at size 0 with capacity 10 and a maximum of Integer.MAX_VALUE.
		this.value = new Java2Egl$691(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111Q'yyyyyyyyyMM';");
	}
}
