/*
 * Result13ArrayRef heads a nested chain of references and arrays: Result13Array, Temp13ArrayRef,
 * Temp13Array, Temp14ArrayRef, Temp14Array, Temp15ArrayRef, then Temp15Array, whose elements are
 * BooleanArrayRef values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Result13ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Result13ArrayRef(String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
	}

	/**
	 * Any earlier value is replaced by a new Result13Array that has this reference as its outer
	 * link.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Result13Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "111110;");
	}
}
