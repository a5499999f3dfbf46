/*
 * References one eze$Temp10 element array and keeps the Java2Egl$238 array that created it as
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$239 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$238 owner;


	Java2Egl$239(Java2Egl$238 init0,String init1, ReferenceArray init2,  String init3) {
		super(init1, init2, init3);
		this.owner = init0;
	}

	/**
	 * Sets value to a new Java2Egl$240 array owned by this reference, using the signature text
	 * that Java2Egl$238 gave this reference.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$240(this, "eze$Temp10", program, 0, 10,
		Integer.MAX_VALUE, "111X2;");
	}
	
}
