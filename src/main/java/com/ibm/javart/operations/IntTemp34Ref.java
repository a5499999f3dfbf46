/*
 * Element ref in each IntTemp33Array slot; createNewValue builds an IntTemp34Array with this ref
 * as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntTemp34Ref extends ReferenceArrayRef {
	final IntTemp33Array outer;
	IntTemp34Ref(IntTemp33Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID match those IntTemp33Array gave this ref.
		value =  new IntTemp34Array(this, "eze$Temp34",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"111I;");
	}
	private static final long serialVersionUID = 70L;
}
