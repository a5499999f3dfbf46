/*
 * Element reference of Java2Egl$302. Each call to createNewValue replaces its value with a new,
 * empty Java2Egl$304 array with capacity 10, keeping the name eze$Temp41 and the same signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$303
	extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;
	
	/**
	 * Set once by the constructor to the array that created this element.
	 */
	final Java2Egl$302 outer;

	Java2Egl$303(final Java2Egl$302 outer, final String name, final ReferenceArray value, final String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(final Program program) throws JavartException {
		this.value = new Java2Egl$304(this, "eze$Temp41", program, 0, 10, Integer.MAX_VALUE, "1111F;");
	}
}
