/*
 * Innermost array of the Java2Egl$83 chain; it makes DateArrayRef objects as elements rather than
 * another generated class, so no generated level sits below it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1$1$1$1$1$1$1$1$1 extends ReferenceArray {
	final Java2Egl$83$1$1$1$1$1$1$1$1 parent;
	Java2Egl$83$1$1$1$1$1$1$1$1$1(Java2Egl$83$1$1$1$1$1$1$1$1 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}
	/**
	 * Each element gets the access code "eze$Temp60" and null as its second argument.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new DateArrayRef("eze$Temp60", null, "1K;");
	}
	private static final long serialVersionUID = 70L;
}
