/*
 * Element reference in the Java2Egl$641 chain; createNewValue sets value to a Java2Egl$650 array,
 * with Java2Egl$652 still to come before the FloatArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$649 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	/**
	 * Links back to the Java2Egl$648 array holding this element.
	 */
	final Java2Egl$648 outer;
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$650(this, "eze$Temp64", program, 0, 10, Integer.MAX_VALUE, "111F;");
	}
	Java2Egl$649(Java2Egl$648 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
