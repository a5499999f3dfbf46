/*
 * Serves as the eze$Temp47 reference array, and each new element it makes is a Java2Egl$217
 * reference named eze$Temp48.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$216 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$215 owner;


	Java2Egl$216(Java2Egl$215 init0,String init1, Program init2, int init3, int init4, int init5, String init6) throws JavartException {
		super(init1, init2, init3, init4, init5, init6);
		this.owner = init0;
	}

	
	/**
	 * The element signature has one leading '1' fewer than the one Java2Egl$214 gives its
	 * elements. The null argument leaves the element's array to that element's createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$217(this, "eze$Temp48", null,
		"1q'dddddddddHHmmssffffff';");
	}
	

	
}
