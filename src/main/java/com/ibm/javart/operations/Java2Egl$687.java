/*
 * Element reference made by a Java2Egl$686 array; createNewValue installs an empty Java2Egl$688
 * array, which is the last array of references in the chain under Java2Egl$677.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$687 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	/**
	 * The array that made this element, set once in the constructor.
	 */
	final Java2Egl$686 this$10;

	 Java2Egl$687(Java2Egl$686 parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.this$10 = parent;
	}

	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$688(this, "eze$Temp83", program, 0, 10, Integer.MAX_VALUE, "11J'yyyyMMddHHmmssfff';");
	}
}
