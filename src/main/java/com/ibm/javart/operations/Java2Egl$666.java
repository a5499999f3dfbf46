/*
 * Outermost array of the chain under Java2Egl$665; each element it makes is a Java2Egl$667
 * reference, which in turn builds the next level down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$666 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$665 that built this array, stored once by the constructor.
	 */
	final Java2Egl$665 this$1;

	 Java2Egl$666(Java2Egl$665 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$1 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The new element has a null array, and its signature drops one leading character, going
		// from seven leading 1s to six.
		return new Java2Egl$667(this, "eze$Temp73", null, "111111L;");
	}
}
