package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntResultRef extends ReferenceArrayRef {
	IntResultRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	/**
	 * Top of the int chain. The array always gets the ID "result", whatever name this ref
	 * was given, and takes this ref as its outer link.
	 */
	public void createNewValue(Program program) throws JavartException {
		value =  new IntResultArray(this, "result",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"1111111I;");
	}
	private static final long serialVersionUID = 70L;
}
