package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Array level whose elements are bigint array references. The owner field points back to the
 * building Java2Egl$22 reference.
 */
class Java2Egl$23 extends ReferenceArray {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$22 owner;

	

	Java2Egl$23(Java2Egl$22 init0,String init1, Program init2, int init3, int init4, int init5, String init6) throws JavartException {
		super(init1, init2, init3, init4, init5, init6);
		this.owner = init0;
	}

	
	/**
	 * Elements are built directly as BigintArrayRef with no owner and no array yet. Their type
	 * string is one character shorter than this array's string.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new BigintArrayRef("eze$Temp1", null,
		"1?B;");
	}
	

	
}
