/*
 * Result17ArrayRef heads a nested chain of references and arrays: Result17Array, Temp17ArrayRef,
 * Temp17Array, Temp18ArrayRef, Temp18Array, Temp19ArrayRef, then Temp19Array, whose elements are
 * SmallintArrayRef values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Result17ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Result17ArrayRef(String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
	}

	/**
	 * Any earlier value is replaced by a new Result17Array that has this reference as its outer
	 * link.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Result17Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "11111i;");
	}
}
