package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * The level below Temp30Ref. Its elements are Temp31Ref keyed "11d32:2;", one leading '1' shorter
 * than this array's key.
 */
class Temp30Array extends ReferenceArray {

	/* package */ Temp30Array(Temp30Ref owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// This array passes itself as the owner so the child keeps a link upward. The value
		// stays null.
		return new Temp31Ref(this, "eze$Temp31", null, "11d32:2;");
	}

	final Temp30Ref owner;
	private static final long serialVersionUID = 70L;
}
