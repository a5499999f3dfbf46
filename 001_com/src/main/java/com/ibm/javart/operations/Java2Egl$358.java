/*
 * Element reference of Java2Egl$357. createNewValue sets the value to a new Java2Egl$359 array
 * named eze$Temp3 that starts at size 0, with capacity 10 and maximum size Integer.MAX_VALUE, and
 * keeps this reference as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$358 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl$357 outer;

	Java2Egl$358(Java2Egl$357 outer, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.outer = outer;
	}

	public void createNewValue(Program resource) throws JavartException {
		this.value = new Java2Egl$359(this, "eze$Temp3", resource, 0, 10, Integer.MAX_VALUE, "111C1;");
	}
}
