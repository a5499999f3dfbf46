/*
 * Holds the array built by a Java2Egl$479 reference. Each element is a Java2Egl$481 reference that
 * can create the next inner array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$480 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$479 outer;

	Java2Egl$480(Java2Egl$479 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call makes a new ownerless element named eze$Temp63. Its signature is "111L;", which is
	 * "1111L;" with the first character removed.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$481(this, "eze$Temp63", null, "111L;");
	}
}
