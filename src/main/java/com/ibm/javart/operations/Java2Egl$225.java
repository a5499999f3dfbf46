/*
 * Serves as the last reference array in the eze$Temp1 chain; each new element it makes is a
 * Java2Egl$226 reference named eze$Temp4 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$225 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$224 owner;


	Java2Egl$225(Java2Egl$224 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * Takes one leading '1' off "11C1;", giving "1C1;". The element that receives it is a
	 * CharArrayRef rather than a reference array reference.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$226(this, "eze$Temp4", null,
		"1C1;");
	}
	

	
}
