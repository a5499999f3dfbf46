/*
 * Element reference of Java2Egl$374. createNewValue assigns a new Java2Egl$376 array named
 * eze$Temp11 that begins at size 0, with capacity 10 and maximum size Integer.MAX_VALUE, and keeps
 * this reference as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$375 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$374 outer;

	Java2Egl$375(Java2Egl$374 outer, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$376(this, "eze$Temp11", resource, 0, 10, Integer.MAX_VALUE, "11111X2;");
	}
}
