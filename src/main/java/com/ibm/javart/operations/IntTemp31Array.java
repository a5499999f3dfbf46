/*
 * Second int array level, built by IntTemp31Ref; each new slot is an IntTemp32Ref linked back to
 * this array, and the chain continues down to IntTemp35Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp31Array extends ReferenceArray {
	final IntTemp31Ref outer;
	IntTemp31Array(IntTemp31Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID equals the one IntTemp32Ref.createNewValue passes, and scope stays null.
		return new IntTemp32Ref(this, "eze$Temp32", null,
		/*ez*/"11111I;");
	}
	
	private static final long serialVersionUID = 70L;
}
