/*
 * Element of Temp30Array whose createNewValue, on each call, assigns a new Temp31Array that shares
 * this ref's name eze$Temp31 and key "11d32:2;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp31Ref extends ReferenceArrayRef {

	/* package */ Temp31Ref(Temp30Array owner, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Passing this gives the Temp31Array its upward link; it starts at index 0 with 10 slots
		// and a 0x7fffffff maximum.
		value = new Temp31Array(this, "eze$Temp31", program, 0, 10, 0x7fffffff, "11d32:2;");
	}

	final Temp30Array owner;
	private static final long serialVersionUID = 70L;
}
