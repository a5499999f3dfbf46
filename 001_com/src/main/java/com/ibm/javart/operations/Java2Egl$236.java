/*
 * Serves as the result array under Java2Egl$235, and each new element it makes is a Java2Egl$237
 * reference named eze$Temp9 owned by this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$236 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$235 owner;

	

	Java2Egl$236(Java2Egl$235 init0,String init1, Program init2, int init3, int init4, int init5, String init6) throws JavartException {
		super(init1, init2, init3, init4, init5, init6);
		this.owner = init0;
	}

	
	/**
	 * Takes one leading '1' off "11111X2;", giving "1111X2;". Passing null leaves the element's
	 * array to that element's createNewValue.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$237(this, "eze$Temp9", null,
		"1111X2;");
	}
	

	
}
