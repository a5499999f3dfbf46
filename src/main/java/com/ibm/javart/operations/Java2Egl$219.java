/*
 * Serves as the result array under Java2Egl$218, and each new element it makes is a Java2Egl$220
 * reference named eze$Temp1 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$219 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$218 owner;

	

	Java2Egl$219(Java2Egl$218 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * The signature "1111C1;" has one leading '1' fewer than the "11111C1;" that Java2Egl$218
	 * gives this array. The null argument leaves the element's array to its createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$220(this, "eze$Temp1", null,
		"1111C1;");
	}
	

	
}
