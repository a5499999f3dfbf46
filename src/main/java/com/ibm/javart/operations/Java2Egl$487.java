/*
 * Stands for one element of the Java2Egl$486 array. On demand it builds a Java2Egl$488 array one
 * level further in.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$487 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$486 outer;

	Java2Egl$487(Java2Egl$486 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The inner array gets start 0, size 10 and the Integer.MAX_VALUE maximum. It reuses the
	 * eze$Temp66 name and this reference's full signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$488(this, "eze$Temp66", program, 0, 10, 2147483647, "11111J'yyyyMMddHHmmssfff';");
	}
}
