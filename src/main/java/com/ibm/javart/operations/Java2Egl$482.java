/*
 * Holds the array built by a Java2Egl$481 reference. Its elements are Java2Egl$483 references, and
 * each of those builds the innermost array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$482 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$481 outer;

	Java2Egl$482(Java2Egl$481 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element named eze$Temp64. Its signature is "11L;", which
	 * is this array's "111L;" shortened by one character.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$483(this, "eze$Temp64", null, "11L;");
	}
}
