/*
 * References one eze$Temp1 element array and keeps the Java2Egl$219 array that created it as
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$220 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$219 owner;


	Java2Egl$220(Java2Egl$219 owner,String name, ReferenceArray value,  String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	/**
	 * Sets value to a new Java2Egl$221 array owned by this reference, using the same signature
	 * text that Java2Egl$219 gave this reference.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$221(this, "eze$Temp1", program, 0, 10,
		Integer.MAX_VALUE, "1111C1;");
	}
	
}
