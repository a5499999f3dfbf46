/*
 * Stands for one element of a Java2Egl$488 array. When a value is needed, it builds a Java2Egl$490
 * array one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$489 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$488 outer;

	Java2Egl$489(Java2Egl$488 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The new array gets start 0, size 10 and an Integer.MAX_VALUE maximum. It keeps this
	 * reference's eze$Temp67 name and its signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$490(this, "eze$Temp67", program, 0, 10, 2147483647, "1111J'yyyyMMddHHmmssfff';");
	}
}
