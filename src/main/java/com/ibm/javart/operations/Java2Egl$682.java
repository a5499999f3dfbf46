/*
 * Third array level of the chain under Java2Egl$677; its elements are Java2Egl$683 references
 * named eze$Temp81, which build the next array down on demand.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$682 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$681 reference that created this array.
	 */
	final Java2Egl$681 this$5;

	 Java2Egl$682(Java2Egl$681 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$5 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The signature steps down from five leading 1s to four, and the new element starts with a
		// null array.
		return new Java2Egl$683(this, "eze$Temp81", null, "1111J'yyyyMMddHHmmssfff';");
	}
}
