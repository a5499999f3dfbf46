package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Array for eze$Temp6. Its elements are Java2Egl$233 references, and the owner field points back
 * to the reference that built it.
 */
class Java2Egl$232 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$231 owner;


	Java2Egl$232(Java2Egl$231 init0,String init1, Program init2, int init3, int init4, int init5, String init6) throws JavartException {
		super(init1, init2, init3, init4, init5, init6);
		this.owner = init0;
	}

	
	/**
	 * A new element starts with no array behind it. Its type string is one character shorter than
	 * this level's string.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$233(this, "eze$Temp7", null,
		"11S;");
	}
	

	
}
