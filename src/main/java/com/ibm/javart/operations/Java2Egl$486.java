/*
 * Holds the "result" array held by Java2Egl$485. Its elements are Java2Egl$487 references, and
 * each of those builds the next level when asked for a value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$486 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$485 outer;

	Java2Egl$486(Java2Egl$485 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element named eze$Temp66. Its signature drops one leading
	 * character from this array's signature and keeps the quoted pattern tail unchanged.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$487(this, "eze$Temp66", null, "11111J'yyyyMMddHHmmssfff';");
	}
}
