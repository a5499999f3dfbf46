/*
 * Element reference inside a Java2Egl$65 array; createNewValue gives it a Java2Egl$67 array named
 * eze$Temp1 with the same signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$66 extends ReferenceArrayRef{
	final Java2Egl$65 outer;
	Java2Egl$66(Java2Egl$65 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// Each call replaces value with a new array.
		this.value = new Java2Egl$67(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?i;");
	}
	private static final long serialVersionUID = 70;
}
