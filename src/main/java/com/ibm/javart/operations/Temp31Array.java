package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Last reference level of the result chain. Its elements are Temp32Ref, which hold numeric decimal
 * arrays rather than further reference arrays.
 */
class Temp31Array extends ReferenceArray {

	/* package */ Temp31Array(Temp31Ref owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Key "1d32:2;" is one leading '1' shorter than this array's key. The value is
		// passed as null.
		return new Temp32Ref(this, "eze$Temp32", null, "1d32:2;");
	}

	final Temp31Ref owner;
	private static final long serialVersionUID = 70L;
}
