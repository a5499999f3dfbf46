/*
 * Serves as the result array under Java2Egl$22. Each new element is a BigintArrayRef named
 * eze$Temp1, and that element is created without any link back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$23 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$22 owner;

	

	Java2Egl$23(Java2Egl$22 owner,String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}

	
	/**
	 * The signature "1?B;" is the "11?B;" from Java2Egl$22 with one leading '1' removed. The
	 * middle argument passes null for the element's array.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new BigintArrayRef("eze$Temp1", null,
		"1?B;");
	}
	

	
}
