/*
 * Top of a chain, with no outer link. createNewValue gives this reference a new Java2Egl$38 array
 * named result that starts at size 0, with capacity 10 and maximum size Integer.MAX_VALUE, and
 * that array builds its own elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$37 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	Java2Egl$37(String name, ReferenceArray array, String signature) {
		super(name, array, signature);
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$38(this, "result", resource, 0, 10, Integer.MAX_VALUE, "11?J'yyyyMMddHHmmssfff';");
	}
}
