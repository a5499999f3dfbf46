/*
 * Array level below Java2Egl$377. makeNewElement returns a Java2Egl$379 named eze$Temp13 with a
 * null array, passing this array as that element's outer. The outer field lets each level reach
 * the object that created it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$378 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$377 outer;

	Java2Egl$378(Java2Egl$377 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$379(this, "eze$Temp13", null, "111X2;");
	}
}
