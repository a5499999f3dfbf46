package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class BigintResultRef extends ReferenceArrayRef {
	BigintResultRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	/**
	 * Top of the bigint chain. The array's ID is always "result", whatever name this ref
	 * was constructed with.
	 */
	public void createNewValue(Program program) throws JavartException {
		value =  new BigintResultArray(this, "result",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"1111111B;");
	}
	private static final long serialVersionUID = 70L;
}
