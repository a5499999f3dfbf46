/*
 * Element reference inside a Java2Egl$654 array; createNewValue gives it a Java2Egl$656 array with
 * the same name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$655 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$654 outer;
	public void createNewValue(Program program) throws JavartException {
		// Each call replaces value with a new array.
		this.value = new Java2Egl$656(this, "eze$Temp67", program, 0, 10, Integer.MAX_VALUE, "111111K;");
	}
	Java2Egl$655(Java2Egl$654 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
