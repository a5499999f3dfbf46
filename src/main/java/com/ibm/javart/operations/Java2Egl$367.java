/*
 * Element reference of Java2Egl$366. createNewValue replaces the value with a new Java2Egl$368
 * array named eze$Temp7 that starts empty, with capacity 10 and maximum size Integer.MAX_VALUE,
 * and that array's outer points back here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$367 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$366 outer;

	Java2Egl$367(Java2Egl$366 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$368(this, "eze$Temp7", program, 0, 10, Integer.MAX_VALUE, "1111S;");
	}
}
