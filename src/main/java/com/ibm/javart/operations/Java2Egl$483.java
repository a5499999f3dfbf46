/*
 * Stands for one element of a Java2Egl$482 array. When a value is needed, it builds the
 * Java2Egl$484 array that ends this chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$483 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$482 outer;

	Java2Egl$483(Java2Egl$482 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The new array gets start 0, size 10 and an Integer.MAX_VALUE maximum. It keeps this
	 * reference's eze$Temp64 name and "11L;" signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$484(this, "eze$Temp64", program, 0, 10, 2147483647, "11L;");
	}
}
