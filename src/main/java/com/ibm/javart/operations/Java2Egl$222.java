/*
 * References one eze$Temp2 element array and keeps the Java2Egl$221 array that created it as
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$222 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$221 owner;


	Java2Egl$222(Java2Egl$221 owner,String name, ReferenceArray value,  String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	/**
	 * Sets value to a new Java2Egl$223 array owned by this reference, using the same signature
	 * text that Java2Egl$221 gave this reference.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$223(this, "eze$Temp2", program, 0, 10,
		Integer.MAX_VALUE, "111C1;");
	}
	
}
