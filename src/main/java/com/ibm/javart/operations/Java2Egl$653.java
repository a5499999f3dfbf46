/*
 * Top reference named result of a chain ending in DateArrayRef elements; createNewValue builds a
 * Java2Egl$654 array, and array and reference levels alternate down to Java2Egl$664.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$653 extends ReferenceArrayRef{
	Java2Egl$653(java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
	}
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$654(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111K;");
	}
	private static final long serialVersionUID = 70;
}
