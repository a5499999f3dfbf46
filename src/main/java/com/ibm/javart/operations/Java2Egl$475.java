/*
 * Top reference of a chain of nested arrays. It keeps no outer link, and its value is a
 * Java2Egl$476 array named "result".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$475 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Java2Egl$475(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	/**
	 * Builds the outer array with start 0, size 10 and an Integer.MAX_VALUE maximum. Each inner
	 * level repeats these three numbers.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$476(this, "result", program, 0, 10, 2147483647, "111111L;");
	}
}
