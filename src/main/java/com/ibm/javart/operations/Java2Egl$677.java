/*
 * Reference to an array of references that heads a chain of nested arrays ending in timestamp
 * arrays; createNewValue installs a new, empty Java2Egl$678 named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$677 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$677(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		// The array starts at size 0 with capacity 10 and a maximum of Integer.MAX_VALUE.
		this.value = new Java2Egl$678(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111J'yyyyMMddHHmmssfff';");
	}
}
