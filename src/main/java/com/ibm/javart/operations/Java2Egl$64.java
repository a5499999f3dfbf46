/*
 * Top reference named result: createNewValue sets value to a Java2Egl$65 array, whose elements are
 * Java2Egl$66 references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$64 extends ReferenceArrayRef{
	/**
	 * Unlike the classes it creates, it keeps no outer field.
	 */
	Java2Egl$64(java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
	}
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$65(this, "result", program, 0, 10, Integer.MAX_VALUE, "111?i;");
	}
	private static final long serialVersionUID = 70;
}
