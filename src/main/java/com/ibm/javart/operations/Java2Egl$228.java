/*
 * Serves as the result array under Java2Egl$227, and each new element it makes is a Java2Egl$229
 * reference named eze$Temp5 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$228 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$227 owner;

	

	Java2Egl$228(Java2Egl$227 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * The signature "1111S;" has one leading '1' fewer than the "11111S;" that Java2Egl$227 gives
	 * this array. Passing null leaves the element's array to its createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$229(this, "eze$Temp5", null,
		"1111S;");
	}
	

	
}
