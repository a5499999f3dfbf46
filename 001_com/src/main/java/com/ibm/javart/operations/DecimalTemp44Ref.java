/*
 * Element ref in each DecimalTemp43Array slot; createNewValue builds a DecimalTemp44Array with
 * this ref as its outer link, one level below DecimalTemp43Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class DecimalTemp44Ref extends ReferenceArrayRef {
	final DecimalTemp43Array outer;
	DecimalTemp44Ref(DecimalTemp43Array outer, String referenceID_, ReferenceArray scope_, String typeID_) {
		super(referenceID_, scope_, typeID_);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID are the same strings DecimalTemp43Array used when it created
		// this ref.
		value =  new DecimalTemp44Array(this, "eze$Temp44",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"11111d32:2;");
	}
	private static final long serialVersionUID = 70L;
}
