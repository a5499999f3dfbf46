/*
 * Stands for one element of a Java2Egl$492 array. When a value is needed, it builds the
 * Java2Egl$494 array, which is the last array level made of generated classes.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$493 extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	final Java2Egl$492 outer;

	Java2Egl$493(Java2Egl$492 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	/**
	 * The new array gets start 0, size 10 and an Integer.MAX_VALUE maximum. It keeps the
	 * eze$Temp69 name and this reference's signature.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new Java2Egl$494(this, "eze$Temp69", program, 0, 10, 2147483647, "11J'yyyyMMddHHmmssfff';");
	}
}
