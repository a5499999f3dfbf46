/*
 * Fourth array level of the chain under Java2Egl$665; its elements are Java2Egl$673 references
 * named eze$Temp76, which build the level below on demand.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$672 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$671 reference that created this array.
	 */
	final Java2Egl$671 this$7;

	 Java2Egl$672(Java2Egl$671 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$7 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature goes from four leading 1s to three, and the new element starts with a null
		// array.
		return new Java2Egl$673(this, "eze$Temp76", null, "111L;");
	}
}
