/*
 * Element reference of Java2Egl$318. Each call to createNewValue replaces its value with a new,
 * empty Java2Egl$320 array with capacity 10, keeping the name eze$Temp49 and the same signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$319
	extends ReferenceArrayRef
{
	private static final long serialVersionUID = 70;
	
	/**
	 * Set once by the constructor to the array that created this element.
	 */
	final Java2Egl$318 outer;

	Java2Egl$319(final Java2Egl$318 outer, final String name, final ReferenceArray value, final String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(final Program program) throws JavartException {
		this.value = new Java2Egl$320(this, "eze$Temp49", program, 0, 10, Integer.MAX_VALUE, "1111L;");
	}
}
