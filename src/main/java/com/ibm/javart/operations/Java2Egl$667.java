/*
 * Element reference made by a Java2Egl$666 array; createNewValue fills it with an empty
 * Java2Egl$668 array that has the same name and signature as this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$667 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The parent array that created this element, set once in the constructor.
	 */
	final Java2Egl$666 this$2;

	 Java2Egl$667(Java2Egl$666 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$2 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$668(this, "eze$Temp73", program, 0, 10, Integer.MAX_VALUE, "111111L;");
	}
}
