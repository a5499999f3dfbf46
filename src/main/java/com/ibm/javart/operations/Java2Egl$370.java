/*
 * Array level under Java2Egl$369. makeNewElement returns a Java2Egl$371 named eze$Temp9 with a
 * null array, passing this array as outer. The element signature 11S; is this array's 111S; minus
 * one leading character.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$370 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$369 outer;

	Java2Egl$370(Java2Egl$369 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$371(this, "eze$Temp9", null, "11S;");
	}
}
