/*
 * Ref level holding a Java2Egl$83$1$1$1$1$1 array, whose elements are in turn refs to deeper
 * arrays of the Java2Egl$83 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1$1$1$1 extends ReferenceArrayRef {
	final Java2Egl$83$1$1$1 parent;
	Java2Egl$83$1$1$1$1(Java2Egl$83$1$1$1 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}
	/**
	 * Uses "eze$Temp57" for the new array, matching the code its creating array assigns, with 0,
	 * 10 and Integer.MAX_VALUE passed through.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$83$1$1$1$1$1(this, "eze$Temp57", program, 0, 10, Integer.MAX_VALUE, "1111K;");
	}
	private static final long serialVersionUID = 70L;
}
