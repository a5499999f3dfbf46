/*
 * Holds the array built by a Java2Egl$489 reference. Its elements are Java2Egl$491 references, and
 * each of those creates the next inner array on request.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$490 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$489 outer;

	Java2Egl$490(Java2Egl$489 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element named eze$Temp68. Its signature loses one leading
	 * character compared with this array's signature, while the pattern part stays the same.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$491(this, "eze$Temp68", null, "111J'yyyyMMddHHmmssfff';");
	}
}
