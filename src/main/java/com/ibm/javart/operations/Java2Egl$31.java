/*
 * Root reference of a short chain. Each call to createNewValue replaces its value with an empty
 * Java2Egl$32 array named result, whose slots hold FloatArrayRef objects.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$31
	extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;

	Java2Egl$31(final String name, final ReferenceArray value, final String signature) {
		super(name, value, signature);
	}

	public void createNewValue(final Program program) throws JavartException {
		// The arguments give a starting size of 0, a capacity of 10, and a maximum size of
		// Integer.MAX_VALUE.
		this.value = new Java2Egl$32(this, "result", program, 0, 10, Integer.MAX_VALUE, "11?F;");
	}
}
