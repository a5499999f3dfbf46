/*
 * Element of ResultArray whose createNewValue, on each call, assigns a new Temp29Array that shares
 * this ref's name eze$Temp29 and key "1111d32:2;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp29Ref extends ReferenceArrayRef {

	/* package */ Temp29Ref(ResultArray owner, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Passing this gives the Temp29Array its upward link; it starts at index 0 with 10 slots
		// and a 0x7fffffff maximum.
		value = new Temp29Array(this, "eze$Temp29", program, 0, 10, 0x7fffffff, "1111d32:2;");
	}

	final ResultArray owner;
	private static final long serialVersionUID = 70L;
}
