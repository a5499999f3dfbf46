/*
 * Element ref in each BigintTemp40Array slot; createNewValue builds the innermost bigint array
 * level, a BigintTemp41Array, with this ref as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class BigintTemp41Ref extends ReferenceArrayRef {
	final BigintTemp40Array outer;
	BigintTemp41Ref(BigintTemp40Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID match those BigintTemp40Array gave this ref.
		value =  new BigintTemp41Array(this, "eze$Temp41",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"11B;");
	}
	private static final long serialVersionUID = 70L;
}
