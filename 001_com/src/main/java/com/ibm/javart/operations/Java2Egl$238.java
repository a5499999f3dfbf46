/*
 * Serves as the eze$Temp9 array, and each new element it makes is a Java2Egl$239 reference named
 * eze$Temp10 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$238 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$237 owner;


	Java2Egl$238(Java2Egl$237 init0,String init1, Program init2, int init3, int init4, int init5, String init6) throws JavartException {
		super(init1, init2, init3, init4, init5, init6);
		this.owner = init0;
	}

	
	/**
	 * The signature "111X2;" is one leading '1' shorter than this array's own signature. The null
	 * argument leaves the array to the element's createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$239(this, "eze$Temp10", null,
		"111X2;");
	}
	

	
}
