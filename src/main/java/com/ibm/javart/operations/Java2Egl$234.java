/*
 * Serves as the last reference array in the result chain rooted at Java2Egl$227; each new element
 * it makes is a StringArrayRef named eze$Temp8.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$234 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$233 owner;


	Java2Egl$234(Java2Egl$233 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * Takes one leading '1' off "11S;", giving "1S;". The StringArrayRef gets no link back to this
	 * array and receives null for its array.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new StringArrayRef("eze$Temp8", null,
		"1S;");
	}
	

	
}
