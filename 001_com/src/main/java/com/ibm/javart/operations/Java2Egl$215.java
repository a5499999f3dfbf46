/*
 * References one eze$Temp47 element array and keeps the Java2Egl$214 array that created it as
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$215 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$214 owner;


	Java2Egl$215(Java2Egl$214 init0,String init1, ReferenceArray init2,  String init3) {
		super(init1, init2, init3);
		this.owner = init0;
	}

	/**
	 * Replaces the current value with a new Java2Egl$216 array owned by this reference. The values
	 * 0, 10 and Integer.MAX_VALUE go to its constructor unchanged.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$216(this, "eze$Temp47", program, 0, 10,
		Integer.MAX_VALUE, "11q'dddddddddHHmmssffffff';");
	}
	
}
