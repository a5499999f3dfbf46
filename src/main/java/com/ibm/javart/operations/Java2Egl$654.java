/*
 * First array level under Java2Egl$653; makeNewElement gives each new slot a Java2Egl$655
 * reference named eze$Temp67.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$654 extends ReferenceArray{
	final Java2Egl$653 outer;
	Java2Egl$654(Java2Egl$653 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null array and a signature one leading character shorter;
		// Java2Egl$655.createNewValue builds its array.
		return new Java2Egl$655(this, "eze$Temp67", null, "111111K;");
	}
	private static final long serialVersionUID = 70;
}
