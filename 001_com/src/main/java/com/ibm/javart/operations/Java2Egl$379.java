/*
 * Element reference of Java2Egl$378. createNewValue assigns a new Java2Egl$380 array named
 * eze$Temp13, starting with no elements, capacity 10 and a maximum of Integer.MAX_VALUE, with this
 * reference stored as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$379 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$378 outer;

	Java2Egl$379(Java2Egl$378 outer, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$380(this, "eze$Temp13", resource, 0, 10, Integer.MAX_VALUE, "111X2;");
	}
}
