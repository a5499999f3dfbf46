/*
 * Element reference made by a Java2Egl$691 array; when it is asked for a value, it builds an empty
 * Java2Egl$693 array that reuses this reference's name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$692 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The array that made this element, stored once by the constructor.
	 */
	final Java2Egl$691 this$2;

	 Java2Egl$692(Java2Egl$691 parent, String name, ReferenceArray array, String signature) {
		super(name, array, signature);
		this.this$2 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$693(this, "eze$Temp85", program, 0, 10, Integer.MAX_VALUE, "111111Q'yyyyyyyyyMM';");
	}
}
