/*
 * Element reference of Java2Egl$364. createNewValue assigns a new Java2Egl$366 array named
 * eze$Temp6, at size 0 with capacity 10 and maximum size Integer.MAX_VALUE, passing the same
 * 11111S; signature this reference received.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$365 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$364 outer;

	Java2Egl$365(Java2Egl$364 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$366(this, "eze$Temp6", program, 0, 10, Integer.MAX_VALUE, "11111S;");
	}
}
