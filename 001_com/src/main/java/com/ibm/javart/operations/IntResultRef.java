package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntResultRef extends ReferenceArrayRef {
	IntResultRef(String referenceID_, ReferenceArray scope_, String typeID_) {
		super(referenceID_, scope_, typeID_);
	}
	/**
	 * Top of the int chain. The array always gets the ID "result", whatever referenceID_ this ref
	 * was given, and takes this ref as its outer link.
	 */
	public void createNewValue(Program program) throws JavartException {
		value =  new IntResultArray(this, "result",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"1111111I;");
	}
	private static final long serialVersionUID = 70L;
}
