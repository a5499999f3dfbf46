/*
 * Supplies the elements of a reference array: each new element is a Java2Egl$215 reference named
 * eze$Temp47 that keeps this array as its owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$214 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$213 owner;


	Java2Egl$214(Java2Egl$213 init0,String init1, Program init2, int init3, int init4, int init5, String init6) throws JavartException {
		super(init1, init2, init3, init4, init5, init6);
		this.owner = init0;
	}

	
	/**
	 * Passes null for the element's array, so that array is built by the element's own
	 * createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$215(this, "eze$Temp47", null,
		"11q'dddddddddHHmmssffffff';");
	}
	

	
}
