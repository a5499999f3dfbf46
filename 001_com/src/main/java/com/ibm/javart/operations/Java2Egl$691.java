/*
 * Array named result, owned by a Java2Egl$690 reference; each element it makes is a Java2Egl$692
 * reference, which can later build its own nested array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$691 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$690 that built this array, set once in the constructor.
	 */
	final Java2Egl$690 this$1;

	 Java2Egl$691(Java2Egl$690 parent, String name, Program program, int initialSize, int initialCapacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, initialCapacity, maxSize, signature);
		this.this$1 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Each new element is named eze$Temp85, has a null array until its createNewValue runs,
		// and takes this array's signature with its first character dropped.
		return new Java2Egl$692(this, "eze$Temp85", null, "111111Q'yyyyyyyyyMM';");
	}
}
