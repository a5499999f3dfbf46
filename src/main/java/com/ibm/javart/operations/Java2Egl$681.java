/*
 * Element reference made by a Java2Egl$680 array; createNewValue installs an empty Java2Egl$682
 * array with the same name and signature as this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$681 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The parent array, stored once by the constructor.
	 */
	final Java2Egl$680 this$4;

	 Java2Egl$681(Java2Egl$680 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$4 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$682(this, "eze$Temp80", program, 0, 10, Integer.MAX_VALUE, "11111J'yyyyMMddHHmmssfff';");
	}
}
