/*
 * Array whose elements are smallint-array references, owned by a Java2Egl$66; this level ends its
 * chain because it makes plain SmallintArrayRef objects rather than another custom nested
 * reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$67 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$66 passed to the constructor.
	 */
	final Java2Egl$66 this$3;

	 Java2Egl$67(Java2Egl$66 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$3 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Unlike the custom element classes, this element keeps no link back to the array that
		// made it, and it starts with a null array.
		return new SmallintArrayRef("eze$Temp2", null, "1?i;");
	}
}
