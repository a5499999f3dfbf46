/*
 * Element ref in each BigintTemp39Array slot; createNewValue builds a BigintTemp40Array that
 * stores this ref as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class BigintTemp40Ref extends ReferenceArrayRef {
	final BigintTemp39Array outer;
	BigintTemp40Ref(BigintTemp39Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The IDs repeat those BigintTemp39Array gave this ref: "eze$Temp40" and the same type ID.
		value =  new BigintTemp40Array(this, "eze$Temp40",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"111B;");
	}
	private static final long serialVersionUID = 70L;
}
