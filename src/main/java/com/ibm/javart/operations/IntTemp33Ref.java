/*
 * Element ref in each IntTemp32Array slot; createNewValue builds an IntTemp33Array that stores
 * this ref in its outer field.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntTemp33Ref extends ReferenceArrayRef {
	final IntTemp32Array outer;
	IntTemp33Ref(IntTemp32Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID repeat those IntTemp32Array gave this ref.
		value =  new IntTemp33Array(this, "eze$Temp33",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"1111I;");
	}
	private static final long serialVersionUID = 70L;
}
