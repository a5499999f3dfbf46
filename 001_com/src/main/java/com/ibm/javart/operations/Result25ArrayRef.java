/*
 * Result25ArrayRef heads the chain Result25Array, Temp25ArrayRef, Java2Egl$271. Each level is
 * built by the level above it, and each level receives the creating object as its first argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Result25ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Result25ArrayRef(String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
	}

	/**
	 * Any earlier value is replaced by a new Result25Array that has this reference as its outer
	 * link.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Result25Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "11111B;");
	}
}
