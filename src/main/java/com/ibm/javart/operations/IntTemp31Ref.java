/*
 * Element ref in each IntResultArray slot; createNewValue builds an IntTemp31Array whose outer
 * link is this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntTemp31Ref extends ReferenceArrayRef {
	final IntResultArray outer;
	IntTemp31Ref(IntResultArray outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// Uses the same 0, 10 and Integer.MAX_VALUE sizes as every int level, and the IDs repeat
		// what IntResultArray gave this ref.
		value =  new IntTemp31Array(this, "eze$Temp31",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"111111I;");
	}
	private static final long serialVersionUID = 70L;
}
