/*
 * Element reference made by a Java2Egl$668 array; createNewValue gives it an empty Java2Egl$670
 * array that has this reference's name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$669 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The array that made this element, stored once by the constructor.
	 */
	final Java2Egl$668 this$4;

	 Java2Egl$669(Java2Egl$668 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$4 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$670(this, "eze$Temp74", program, 0, 10, Integer.MAX_VALUE, "11111L;");
	}
}
