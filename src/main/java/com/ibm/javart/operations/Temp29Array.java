package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Middle level of the result chain. Its elements are Temp30Ref keyed "111d32:2;", one leading '1'
 * shorter than this array's key.
 */
class Temp29Array extends ReferenceArray {

	/* package */ Temp29Array(Temp29Ref owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The element receives this array as its owner and a null value. Its name
		// "eze$Temp30" must match the name its own value uses.
		return new Temp30Ref(this, "eze$Temp30", null, "111d32:2;");
	}

	final Temp29Ref owner;
	private static final long serialVersionUID = 70L;
}
