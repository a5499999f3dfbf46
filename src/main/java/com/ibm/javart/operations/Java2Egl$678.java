/*
 * Outermost array of the chain under Java2Egl$677; each element it makes is a Java2Egl$679
 * reference named eze$Temp79, which builds the next level down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$678 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$677 that built this array, stored once by the constructor.
	 */
	final Java2Egl$677 this$1;

	 Java2Egl$678(Java2Egl$677 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.this$1 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The new element starts with a null array, and its signature drops one leading character
		// while keeping the quoted pattern.
		return new Java2Egl$679(this, "eze$Temp79", null, "111111J'yyyyMMddHHmmssfff';");
	}
}
