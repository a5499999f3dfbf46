/*
 * Ref level of the Java2Egl$83 chain holding a Java2Egl$83$1$1$1$1$1$1$1 array;
 * Java2Egl$83$1$1$1$1$1 creates one such ref for each new element.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1$1$1$1$1$1 extends ReferenceArrayRef {
	final Java2Egl$83$1$1$1$1$1 parent;
	Java2Egl$83$1$1$1$1$1$1(Java2Egl$83$1$1$1$1$1 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}
	/**
	 * Builds that array under "eze$Temp58", the code given to this ref, passing 0, 10 and
	 * Integer.MAX_VALUE to its constructor.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$83$1$1$1$1$1$1$1(this, "eze$Temp58", program, 0, 10, Integer.MAX_VALUE, "111K;");
	}
	private static final long serialVersionUID = 70L;
}
