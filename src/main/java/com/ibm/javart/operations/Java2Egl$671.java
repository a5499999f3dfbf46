/*
 * Element reference made by a Java2Egl$670 array; createNewValue installs an empty Java2Egl$672
 * array with the same name and signature as this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$671 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The parent array, set once in the constructor.
	 */
	final Java2Egl$670 this$6;

	 Java2Egl$671(Java2Egl$670 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$6 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$672(this, "eze$Temp75", program, 0, 10, Integer.MAX_VALUE, "1111L;");
	}
}
