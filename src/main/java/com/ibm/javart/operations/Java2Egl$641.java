/*
 * Top reference of a chain ending in FloatArrayRef elements; createNewValue builds a Java2Egl$642
 * array, below which array and reference levels alternate down to Java2Egl$652.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$641 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	public void createNewValue(Program program) throws JavartException {
		// Overwrites any value set before.
		this.value = new Java2Egl$642(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111F;");
	}
	Java2Egl$641(java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
	}
}
