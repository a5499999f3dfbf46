/*
 * Element reference made by a Java2Egl$674 array; createNewValue gives it an empty Java2Egl$676
 * array, which is the last array level of the chain under Java2Egl$665.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$675 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The parent array, set once in the constructor.
	 */
	final Java2Egl$674 this$10;

	 Java2Egl$675(Java2Egl$674 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$10 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$676(this, "eze$Temp77", program, 0, 10, Integer.MAX_VALUE, "11L;");
	}
}
