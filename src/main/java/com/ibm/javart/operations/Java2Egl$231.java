/*
 * References one eze$Temp6 element array and keeps the Java2Egl$230 array that created it as
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$231 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$230 owner;


	Java2Egl$231(Java2Egl$230 owner,String name, ReferenceArray value,  String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	/**
	 * Sets value to a new Java2Egl$232 array owned by this reference, using the same signature
	 * text that Java2Egl$230 gave this reference.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$232(this, "eze$Temp6", program, 0, 10,
		Integer.MAX_VALUE, "111S;");
	}
	
}
