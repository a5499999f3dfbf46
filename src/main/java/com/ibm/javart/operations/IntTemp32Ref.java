/*
 * Element ref in each IntTemp31Array slot; createNewValue replaces value with a fresh
 * IntTemp32Array linked back to this ref.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntTemp32Ref extends ReferenceArrayRef {
	final IntTemp31Array outer;
	IntTemp32Ref(IntTemp31Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID are those IntTemp31Array gave this ref.
		value =  new IntTemp32Array(this, "eze$Temp32",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"11111I;");
	}
	private static final long serialVersionUID = 70L;
}
