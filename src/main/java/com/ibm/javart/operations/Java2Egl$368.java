/*
 * Array level whose makeNewElement returns Java2Egl$369 references named eze$Temp8, each
 * constructed with a null array. Java2Egl$369.createNewValue then supplies the Java2Egl$370 array,
 * passing it the same 111S; signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$368 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$367 outer;

	Java2Egl$368(Java2Egl$367 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$369(this, "eze$Temp8", null, "111S;");
	}
}
