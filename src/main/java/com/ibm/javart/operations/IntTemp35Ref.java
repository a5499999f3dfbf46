/*
 * Element ref in each IntTemp34Array slot; createNewValue builds the innermost int array level, an
 * IntTemp35Array, with this ref as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntTemp35Ref extends ReferenceArrayRef {
	final IntTemp34Array outer;
	IntTemp35Ref(IntTemp34Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// The array ID and type ID match those IntTemp34Array gave this ref.
		value =  new IntTemp35Array(this, "eze$Temp35",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"11I;");
	}
	private static final long serialVersionUID = 70L;
}
