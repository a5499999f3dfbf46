/*
 * Top of the decimal result chain: createNewValue builds a DecimalResultArray that holds this ref
 * as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class DecimalResultRef extends ReferenceArrayRef {
	DecimalResultRef(String referenceID_, ReferenceArray scope_, String typeID_) {
		super(referenceID_, scope_, typeID_);
	}
	public void createNewValue(Program program) throws JavartException {
		// The array's ID is always "result", whatever referenceID_ this ref was given.
		value =  new DecimalResultArray(this, "result",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"1111111d32:2;");
	}
	private static final long serialVersionUID = 70L;
}
