/*
 * Root reference of a nested array chain. Each call to createNewValue replaces its value with a
 * new, empty Java2Egl$326 array named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$325
	extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;
	
	Java2Egl$325(final String name, final ReferenceArray array, final String signature) {
		super(name, array, signature);
	}

	public void createNewValue(final Program program) throws JavartException {
		// The arguments give a starting size of 0, a capacity of 10, and a maximum size of
		// Integer.MAX_VALUE.
		this.value = new Java2Egl$326(this, "result", program, 0, 10, Integer.MAX_VALUE, "11111J'yyyyMMddHHmmssfff';");
	}
}
