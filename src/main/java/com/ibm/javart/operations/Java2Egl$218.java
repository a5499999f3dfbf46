/*
 * Starts a chain rooted at the name result and has no owner; its value nests four reference arrays
 * deep before it ends in a CharArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$218 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	

	Java2Egl$218( String name, ReferenceArray value,  String signature) {
		super(name, value, signature);
	}

	/**
	 * Hands the new Java2Egl$219 array this reference as its owner, and 0, 10 and
	 * Integer.MAX_VALUE as its size, capacity and maxSize.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$219(this, "result", program, 0, 10,
		Integer.MAX_VALUE, "11111C1;");
	}
	
}
