/*
 * Outermost array level of the int chain; IntResultRef builds it, and each new slot gets an
 * IntTemp31Ref linked back to it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntResultArray extends ReferenceArray {
	final IntResultRef outer;
	IntResultArray(IntResultRef outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID matches the one IntTemp31Ref.createNewValue uses, and scope is null.
		return new IntTemp31Ref(this, "eze$Temp31", null,
		/*ez*/"111111I;");
	}
	
	private static final long serialVersionUID = 70L;
}
