/*
 * Element reference in the Java2Egl$653 chain; createNewValue sets value to a Java2Egl$664 array,
 * the innermost level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$663 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	/**
	 * Set once in the constructor to the Java2Egl$662 array holding this element.
	 */
	final Java2Egl$662 outer;
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$664(this, "eze$Temp71", program, 0, 10, Integer.MAX_VALUE, "11K;");
	}
	Java2Egl$663(Java2Egl$662 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
