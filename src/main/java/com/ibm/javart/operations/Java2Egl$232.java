/*
 * Serves as the eze$Temp6 array, and each new element it makes is a Java2Egl$233 reference named
 * eze$Temp7 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$232 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$231 owner;


	Java2Egl$232(Java2Egl$231 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * Takes one leading '1' off "111S;", giving "11S;". Passing null leaves the element's array to
	 * that element's createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$233(this, "eze$Temp7", null,
		"11S;");
	}
	

	
}
