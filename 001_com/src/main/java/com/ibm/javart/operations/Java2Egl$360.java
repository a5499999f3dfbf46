/*
 * Element reference of Java2Egl$359. createNewValue assigns a new Java2Egl$361 array named
 * eze$Temp4, starting at size 0 with capacity 10 and maximum size Integer.MAX_VALUE, and records
 * this reference as its outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$360 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$359 outer;

	Java2Egl$360(Java2Egl$359 outer, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$361(this, "eze$Temp4", resource, 0, 10, Integer.MAX_VALUE, "11C1;");
	}
}
