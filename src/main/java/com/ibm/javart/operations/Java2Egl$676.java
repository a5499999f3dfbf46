/*
 * Last array level of the chain under Java2Egl$665; its elements are plain TimeArrayRef objects,
 * so the nesting ends here instead of continuing through another custom reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$676 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$675 reference that built this array.
	 */
	final Java2Egl$675 this$11;

	 Java2Egl$676(Java2Egl$675 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$11 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Worked through the chain, the count of leading 1s falls from seven in the top array's
		// signature to one in this element's signature; the element starts with a null array and
		// keeps no parent link.
		return new TimeArrayRef("eze$Temp78", null, "1L;");
	}
}
