/*
 * Element reference inside a Java2Egl$642 array; createNewValue gives it a Java2Egl$644 array with
 * the same name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$643 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	/**
	 * Set once in the constructor to the Java2Egl$642 array that created this element.
	 */
	final Java2Egl$642 outer;
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$644(this, "eze$Temp61", program, 0, 10, Integer.MAX_VALUE, "111111F;");
	}
	Java2Egl$643(Java2Egl$642 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
