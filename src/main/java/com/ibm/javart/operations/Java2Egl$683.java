/*
 * Element reference made by a Java2Egl$682 array; createNewValue supplies an empty Java2Egl$684
 * array that reuses this reference's name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$683 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The array that made this element, set once in the constructor.
	 */
	final Java2Egl$682 this$6;

	 Java2Egl$683(Java2Egl$682 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$6 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$684(this, "eze$Temp81", program, 0, 10, Integer.MAX_VALUE, "1111J'yyyyMMddHHmmssfff';");
	}
}
