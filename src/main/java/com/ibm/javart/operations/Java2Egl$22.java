/*
 * Starts a chain rooted at the name result and has no owner; its value is a Java2Egl$23 array
 * whose elements are BigintArrayRef references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$22 extends ReferenceArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	

	Java2Egl$22(String name, ReferenceArray value,  String signature) {
		super(name, value, signature);
	}

	/**
	 * Passes 0, 10 and Integer.MAX_VALUE as the array's size, capacity and maxSize, going by the
	 * parameter names of the Java2Egl$23 constructor.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$23(this, "result", program, 0, 10,
		Integer.MAX_VALUE, "11?B;");
	}
	
}
