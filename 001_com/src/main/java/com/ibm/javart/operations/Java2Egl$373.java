/*
 * Top reference of the chain running through Java2Egl$382. createNewValue assigns a new
 * Java2Egl$374 array named result, initially size 0, capacity 10, maximum size Integer.MAX_VALUE,
 * which holds this reference as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$373 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$373(String name, ReferenceArray array, String signature) {
		super(name, array, signature);
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$374(this, "result", resource, 0, 10, Integer.MAX_VALUE, "111111X2;");
	}
}
