/*
 * Array under Java2Egl$363 whose makeNewElement returns a Java2Egl$365 named eze$Temp6, built with
 * a null array. That element's own createNewValue supplies a Java2Egl$366, continuing the chain
 * down to string array references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$364 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$363 outer;

	Java2Egl$364(Java2Egl$363 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$365(this, "eze$Temp6", null, "11111S;");
	}
}
