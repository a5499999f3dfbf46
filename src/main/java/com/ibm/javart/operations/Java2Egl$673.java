/*
 * Element reference made by a Java2Egl$672 array; createNewValue supplies an empty Java2Egl$674
 * array that reuses this reference's name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$673 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The array that made this element, stored once by the constructor.
	 */
	final Java2Egl$672 this$8;

	 Java2Egl$673(Java2Egl$672 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$8 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$674(this, "eze$Temp76", program, 0, 10, Integer.MAX_VALUE, "111L;");
	}
}
