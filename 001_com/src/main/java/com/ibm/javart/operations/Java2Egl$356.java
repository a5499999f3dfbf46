/*
 * Element reference for Java2Egl$355 arrays. createNewValue replaces the held value with a new
 * Java2Egl$357 array named eze$Temp2 (initial size 0, capacity 10, maximum size
 * Integer.MAX_VALUE), linked back to this reference as outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$356 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$355 outer;

	Java2Egl$356(Java2Egl$355 outer, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$357(this, "eze$Temp2", resource, 0, 10, Integer.MAX_VALUE, "1111C1;");
	}
}
