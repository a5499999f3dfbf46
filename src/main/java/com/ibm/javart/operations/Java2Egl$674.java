/*
 * Fifth array level of the chain under Java2Egl$665; its elements are Java2Egl$675 references
 * named eze$Temp77, each of which builds the last array level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$674 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$673 reference whose createNewValue built this array.
	 */
	final Java2Egl$673 this$9;

	 Java2Egl$674(Java2Egl$673 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$9 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature steps down from three leading 1s to two, and the element has a null array
		// at first.
		return new Java2Egl$675(this, "eze$Temp77", null, "11L;");
	}
}
