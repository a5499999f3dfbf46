/*
 * Innermost array of the chain from Java2Egl$363. makeNewElement returns a library StringArrayRef
 * named eze$Temp10 with a null array instead of another generated class, so no further Java2Egl
 * level follows below this one.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$372 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$371 outer;

	Java2Egl$372(Java2Egl$371 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new StringArrayRef("eze$Temp10", null, "1S;");
	}
}
