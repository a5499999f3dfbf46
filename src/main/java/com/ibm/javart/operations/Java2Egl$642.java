/*
 * First array level under Java2Egl$641; makeNewElement gives each new slot a Java2Egl$643
 * reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$642 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$641 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null array and a signature one leading character shorter;
		// Java2Egl$643.createNewValue builds its array.
		return new Java2Egl$643(this, "eze$Temp61", null, "111111F;");
	}
	/**
	 * Gets size 0, capacity 10 and maxSize Integer.MAX_VALUE from Java2Egl$641 and passes them
	 * unchanged to ReferenceArray.
	 */
	Java2Egl$642(Java2Egl$641 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
