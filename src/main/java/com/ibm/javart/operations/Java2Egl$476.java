/*
 * Holds the outermost "result" array held by Java2Egl$475. Its elements are Java2Egl$477
 * references, and each of those builds the next array level when given a value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$476 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$475 outer;

	Java2Egl$476(Java2Egl$475 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call returns a fresh ownerless element named eze$Temp61. Its signature is "11111L;",
	 * which is "111111L;" shortened by its first character.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$477(this, "eze$Temp61", null, "11111L;");
	}
}
