/*
 * Last array of references in the chain under Java2Egl$677; its elements are Java2Egl$689
 * references named eze$Temp84, and those hold timestamp arrays rather than further arrays of
 * references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$688 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$687 reference whose createNewValue built this array.
	 */
	final Java2Egl$687 this$11;

	 Java2Egl$688(Java2Egl$687 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$11 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature goes from two leading 1s to one; through the whole chain the count falls
		// from seven at the top array down to this one.
		return new Java2Egl$689(this, "eze$Temp84", null, "1J'yyyyMMddHHmmssfff';");
	}
}
