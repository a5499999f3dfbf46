/*
 * Array level under Java2Egl$379 whose makeNewElement returns Java2Egl$381 references named
 * eze$Temp14. A new element has no array when it is created. Java2Egl$381.createNewValue assigns
 * it a Java2Egl$382 carrying the same 11X2; signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$380 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$379 outer;

	Java2Egl$380(Java2Egl$379 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$381(this, "eze$Temp14", null, "11X2;");
	}
}
