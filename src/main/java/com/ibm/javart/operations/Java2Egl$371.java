/*
 * Element reference of Java2Egl$370. createNewValue assigns a new Java2Egl$372 array named
 * eze$Temp9, empty when created, with capacity 10 and maximum size Integer.MAX_VALUE, keeping this
 * reference as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$371 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$370 outer;

	Java2Egl$371(Java2Egl$370 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$372(this, "eze$Temp9", program, 0, 10, Integer.MAX_VALUE, "11S;");
	}
}
