/*
 * Element reference in the Java2Egl$653 chain; createNewValue sets value to a Java2Egl$660 array,
 * with Java2Egl$662 and Java2Egl$664 still to come before the DateArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$659 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	/**
	 * Links back to the Java2Egl$658 array holding this element.
	 */
	final Java2Egl$658 outer;
	public void createNewValue(Program program) throws JavartException {
		this.value = new Java2Egl$660(this, "eze$Temp69", program, 0, 10, Integer.MAX_VALUE, "1111K;");
	}
	Java2Egl$659(Java2Egl$658 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
