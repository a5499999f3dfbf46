/*
 * Third array level of the chain under Java2Egl$665; its elements are Java2Egl$671 references
 * named eze$Temp75, each of which builds the next array down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$670 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$669 reference whose createNewValue built this array.
	 */
	final Java2Egl$669 this$5;

	 Java2Egl$670(Java2Egl$669 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$5 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature steps down from five leading 1s to four, and the element's array stays
		// null until it is created.
		return new Java2Egl$671(this, "eze$Temp75", null, "1111L;");
	}
}
