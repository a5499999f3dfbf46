/*
 * Element reference made by a Java2Egl$684 array; createNewValue gives it an empty Java2Egl$686
 * array that has the same name and signature as this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$685 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The parent array, stored once by the constructor.
	 */
	final Java2Egl$684 this$8;

	 Java2Egl$685(Java2Egl$684 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$8 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$686(this, "eze$Temp82", program, 0, 10, Integer.MAX_VALUE, "111J'yyyyMMddHHmmssfff';");
	}
}
