/*
 * Stands for one element of a Java2Egl$490 array. On demand it builds a Java2Egl$492 array one
 * level further in.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$491 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$490 outer;

	Java2Egl$491(Java2Egl$490 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The inner array gets start 0, size 10 and the Integer.MAX_VALUE maximum. It reuses the
	 * eze$Temp68 name and this reference's signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$492(this, "eze$Temp68", program, 0, 10, 2147483647, "111J'yyyyMMddHHmmssfff';");
	}
}
