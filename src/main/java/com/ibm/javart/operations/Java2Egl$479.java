/*
 * Stands for one element of a Java2Egl$478 array. When asked, it builds a Java2Egl$480 array one
 * level further in.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$479 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$478 outer;

	Java2Egl$479(Java2Egl$478 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The new array gets start 0, size 10 and an Integer.MAX_VALUE maximum. It keeps the name
	 * eze$Temp62 and the signature "1111L;".
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$480(this, "eze$Temp62", program, 0, 10, 2147483647, "1111L;");
	}
}
