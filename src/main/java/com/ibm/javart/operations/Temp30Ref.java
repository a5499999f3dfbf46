/*
 * Element of Temp29Array whose createNewValue, on each call, assigns a new Temp30Array that shares
 * this ref's name eze$Temp30 and key "111d32:2;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp30Ref extends ReferenceArrayRef {

	/* package */ Temp30Ref(Temp29Array owner, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Passing this gives the Temp30Array its upward link; it starts at index 0 with 10 slots
		// and a 0x7fffffff maximum.
		value = new Temp30Array(this, "eze$Temp30", program, 0, 10, 0x7fffffff, "111d32:2;");
	}

	final Temp29Array owner;
	private static final long serialVersionUID = 70L;
}
