/*
 * Element ref in each BigintTemp37Array slot; createNewValue replaces value with a fresh
 * BigintTemp38Array whose outer link is this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class BigintTemp38Ref extends ReferenceArrayRef {
	final BigintTemp37Array outer;
	BigintTemp38Ref(BigintTemp37Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID repeat what BigintTemp37Array gave this ref.
		value =  new BigintTemp38Array(this, "eze$Temp38",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"11111B;");
	}
	private static final long serialVersionUID = 70L;
}
