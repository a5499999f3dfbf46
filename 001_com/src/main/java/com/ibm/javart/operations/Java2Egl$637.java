/*
 * Top reference of a nested chain: createNewValue sets value to a Java2Egl$638 array whose
 * elements lead down to SmallfloatArrayRef values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$637 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$636 outer;
	public void createNewValue(Program program) throws JavartException {
		// Each call overwrites value with a new array, and any earlier one is dropped.
		this.value = new Java2Egl$638(this, "eze$Temp58", program, 0, 10, Integer.MAX_VALUE, "111f;");
	}
	Java2Egl$637(Java2Egl$636 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray data, java.lang.String signature) {
		super(name, data, signature);
		this.outer = outer;
	}
}
