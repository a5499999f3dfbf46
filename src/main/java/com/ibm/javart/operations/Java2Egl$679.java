/*
 * Element reference made by a Java2Egl$678 array; createNewValue fills it with an empty
 * Java2Egl$680 array that has this reference's name and signature.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$679 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The array that made this element, set once in the constructor.
	 */
	final Java2Egl$678 this$2;

	 Java2Egl$679(Java2Egl$678 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$2 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$680(this, "eze$Temp79", program, 0, 10, Integer.MAX_VALUE, "111111J'yyyyMMddHHmmssfff';");
	}
}
