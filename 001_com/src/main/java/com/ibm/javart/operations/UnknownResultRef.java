/*
 * Top of the unknown-type result chain: createNewValue builds an UnknownResultArray that holds
 * this ref as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class UnknownResultRef extends ReferenceArrayRef {
	UnknownResultRef(String referenceID_, ReferenceArray scope_, String typeID_) {
		super(referenceID_, scope_, typeID_);
	}
	public void createNewValue(Program program) throws JavartException {
		// The array's ID is "result" no matter which referenceID_ was passed.
		value =  new UnknownResultArray(this, "result",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"111?0;");
	}
	private static final long serialVersionUID = 70L;
}
