/*
 * Ends the eze$Temp47 chain: this reference holds a SecondIntervalArray instead of another
 * reference array, and keeps the Java2Egl$216 array that created it as owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$217 extends SecondIntervalArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$216 owner;


	Java2Egl$217(Java2Egl$216 init0,String init1, SecondIntervalArray init2,  String init3) {
		super(init1, init2, init3);
		this.owner = init0;
	}

	/**
	 * Builds a new SecondIntervalArray named eze$Temp48 without passing this reference as owner.
	 * The numbers after Integer.MAX_VALUE go to that constructor exactly as written.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new SecondIntervalArray("eze$Temp48", program, 0, 10,
		Integer.MAX_VALUE, -2, 9, 2, 2, 2, 6,86399999999999L, "1q'dddddddddHHmmssffffff';");
	}
	
}
