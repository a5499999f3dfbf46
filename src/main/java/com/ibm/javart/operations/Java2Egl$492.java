/*
 * Holds the array built by a Java2Egl$491 reference. Each element is a Java2Egl$493 reference that
 * can build the next level down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$492 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$491 outer;

	Java2Egl$492(Java2Egl$491 outer, String name, Program program, int size, int capacity, int maxSize, String signature)
		throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	/**
	 * Each call makes a fresh ownerless element named eze$Temp69. Its signature is this array's
	 * signature minus one leading character, with the quoted pattern left as is.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$493(this, "eze$Temp69", null, "11J'yyyyMMddHHmmssfff';");
	}
}
