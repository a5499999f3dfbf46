/*
 * Holds the innermost level of the "result" chain that starts at Java2Egl$475. Its elements are
 * library TimeArrayRef references, so no further generated level follows.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$484 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$483 outer;

	Java2Egl$484(Java2Egl$483 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Builds a TimeArrayRef with no owner and keeps no link back to this array. Its signature
	 * "1L;" is "11L;" with the leading character dropped.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new TimeArrayRef("eze$Temp65", null, "1L;");
	}
}
