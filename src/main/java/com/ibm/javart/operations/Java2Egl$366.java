/*
 * Array level below Java2Egl$365. makeNewElement returns a Java2Egl$367 named eze$Temp7 with a
 * null array. Its signature, 1111S;, drops one leading character from this array's 11111S;, as
 * each array-to-element step in this chain does.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$366 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$365 outer;

	Java2Egl$366(Java2Egl$365 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$367(this, "eze$Temp7", null, "1111S;");
	}
}
