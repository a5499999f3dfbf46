/*
 * Ref created for each new element of the outer Java2Egl$83$1 array; it holds the next array down
 * the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1$1 extends ReferenceArrayRef {
	final Java2Egl$83$1 parent;
	Java2Egl$83$1$1(Java2Egl$83$1 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.parent = parent;
	}
	/**
	 * Builds a Java2Egl$83$1$1$1 under "eze$Temp56", with 0, 10 and Integer.MAX_VALUE passed
	 * through to its constructor.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$83$1$1$1(this, "eze$Temp56", program, 0, 10, Integer.MAX_VALUE, "11111K;");
	}
	private static final long serialVersionUID = 70L;
}
