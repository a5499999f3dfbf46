/*
 * Stands for one element of a Java2Egl$480 array. On demand it builds a Java2Egl$482 array one
 * level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$481 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$480 outer;

	Java2Egl$481(Java2Egl$480 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The inner array gets start 0, size 10 and the Integer.MAX_VALUE maximum. It reuses the
	 * eze$Temp63 name and the "111L;" signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$482(this, "eze$Temp63", program, 0, 10, 2147483647, "111L;");
	}
}
