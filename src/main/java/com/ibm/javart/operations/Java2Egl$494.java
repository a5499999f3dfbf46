/*
 * Holds the array built by a Java2Egl$493 reference. Its elements are Java2Egl$495 references,
 * which hold timestamp arrays instead of further generated arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$494 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$493 outer;

	Java2Egl$494(Java2Egl$493 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element named eze$Temp70. Its signature is this array's
	 * signature shortened by one leading character, and the element later hands it on to its
	 * timestamp array.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$495(this, "eze$Temp70", null, "1J'yyyyMMddHHmmssfff';");
	}
}
