/*
 * Fourth array level of the chain under Java2Egl$677; its elements are Java2Egl$685 references
 * named eze$Temp82, each of which builds the level below.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$684 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$683 reference whose createNewValue built this array.
	 */
	final Java2Egl$683 this$7;

	 Java2Egl$684(Java2Egl$683 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$7 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature goes from four leading 1s to three, and the element begins with a null
		// array.
		return new Java2Egl$685(this, "eze$Temp82", null, "111J'yyyyMMddHHmmssfff';");
	}
}
