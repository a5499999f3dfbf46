/*
 * Result21ArrayRef heads a nested chain of references and arrays: Result21Array, Temp21ArrayRef,
 * Temp21Array, Temp22ArrayRef, Temp22Array, Temp23ArrayRef, then Temp23Array, whose elements are
 * IntArrayRef values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Result21ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Result21ArrayRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	/**
	 * Any earlier value is replaced by a new Result21Array named "result" that has this reference
	 * as its outer link.
	 */
	public void createNewValue(Program program) throws JavartException {
		// Arguments map by position to size 0, capacity 10 and maxSize Integer.MAX_VALUE.
		value = new Result21Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "11111I;");
	}
}
