/*
 * Element reference of Java2Egl$376. createNewValue replaces its value with a new Java2Egl$378
 * array named eze$Temp12, size 0, capacity 10 and maximum size Integer.MAX_VALUE, and that array's
 * outer field points back to this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$377 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$376 outer;

	Java2Egl$377(Java2Egl$376 outer, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$378(this, "eze$Temp12", resource, 0, 10, Integer.MAX_VALUE, "1111X2;");
	}
}
