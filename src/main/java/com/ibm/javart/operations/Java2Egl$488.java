/*
 * Holds the array built by a Java2Egl$487 reference. Each of its elements is a Java2Egl$489
 * reference that can build a deeper array level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$488 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$487 outer;

	Java2Egl$488(Java2Egl$487 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call makes a fresh ownerless element named eze$Temp67. Its signature is this array's
	 * signature shortened by one leading character, with the quoted pattern part unchanged.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$489(this, "eze$Temp67", null, "1111J'yyyyMMddHHmmssfff';");
	}
}
