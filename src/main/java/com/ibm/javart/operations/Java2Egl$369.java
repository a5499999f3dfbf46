/*
 * Element reference of Java2Egl$368. createNewValue assigns a new Java2Egl$370 array named
 * eze$Temp8 with initial size 0, capacity 10 and maximum size Integer.MAX_VALUE, and stores this
 * reference as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$369 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$368 outer;

	Java2Egl$369(Java2Egl$368 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$370(this, "eze$Temp8", program, 0, 10, Integer.MAX_VALUE, "111S;");
	}
}
