/*
 * Holds the array built by a Java2Egl$477 reference. Its elements are Java2Egl$479 references that
 * build a further level when they need a value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$478 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$477 outer;

	Java2Egl$478(Java2Egl$477 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element named eze$Temp62. Its signature is "1111L;", which
	 * is this array's "11111L;" without its first character.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$479(this, "eze$Temp62", null, "1111L;");
	}
}
