/*
 * Serves as the eze$Temp1 array, and each new element it makes is a Java2Egl$222 reference named
 * eze$Temp2 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$221 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$220 owner;


	Java2Egl$221(Java2Egl$220 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * Takes one leading '1' off "1111C1;", giving "111C1;", and passes null so that the element's
	 * createNewValue builds its array.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$222(this, "eze$Temp2", null,
		"111C1;");
	}
	

	
}
