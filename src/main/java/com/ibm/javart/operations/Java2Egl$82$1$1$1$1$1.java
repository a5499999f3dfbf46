/*
 * Array level of the Java2Egl$82 chain; makeNewElement supplies each new element as a
 * Java2Egl$82$1$1$1$1$1$1 ref that points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$82$1$1$1$1$1 extends ReferenceArray {
	final Java2Egl$82$1$1$1$1 parent;
	Java2Egl$82$1$1$1$1$1(Java2Egl$82$1$1$1$1 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}
	/**
	 * The element gets "eze$Temp53" and null as its value argument; its own createNewValue builds
	 * the array it holds.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$82$1$1$1$1$1$1(this, "eze$Temp53", null, "111F;");
	}
	private static final long serialVersionUID = 70L;
}
