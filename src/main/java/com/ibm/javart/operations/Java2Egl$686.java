/*
 * Fifth array level of the chain under Java2Egl$677; its elements are Java2Egl$687 references
 * named eze$Temp83, which build the last reference-array level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$686 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$685 reference that created this array.
	 */
	final Java2Egl$685 this$9;

	 Java2Egl$686(Java2Egl$685 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$9 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature steps down from three leading 1s to two, and the new element starts with a
		// null array.
		return new Java2Egl$687(this, "eze$Temp83", null, "11J'yyyyMMddHHmmssfff';");
	}
}
