/*
 * Root of a chain that alternates arrays and references. createNewValue sets its value to an empty
 * Java2Egl$302 named result, and four array levels below, the chain ends in FloatArrayRef
 * elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$301
	extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;
	
	Java2Egl$301(final String name, final ReferenceArray value, final String signature) {
		super(name, value, signature);
	}

	public void createNewValue(final Program program) throws JavartException {
		// The arguments give a starting size of 0, a capacity of 10, and a maximum size of
		// Integer.MAX_VALUE.
		this.value = new Java2Egl$302(this, "result", program, 0, 10, Integer.MAX_VALUE, "11111F;");
	}
}
