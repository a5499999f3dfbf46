/*
 * Second array level of the chain under Java2Egl$677; its elements are Java2Egl$681 references
 * named eze$Temp80, each of which builds the level below when needed.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$680 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$679 reference whose createNewValue built this array.
	 */
	final Java2Egl$679 this$3;

	 Java2Egl$680(Java2Egl$679 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$3 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature goes from six leading 1s to five, and the element's array stays null until
		// it is created.
		return new Java2Egl$681(this, "eze$Temp80", null, "11111J'yyyyMMddHHmmssfff';");
	}
}
