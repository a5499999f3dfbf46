/*
 * Element reference of a Java2Egl$638 array; createNewValue fills value with a Java2Egl$640 array,
 * the last level before SmallfloatArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$639 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$638 outer;
	public void createNewValue(Program program) throws JavartException {
		// The new array reuses this reference's name eze$Temp59 and its signature.
		this.value = new Java2Egl$640(this, "eze$Temp59", program, 0, 10, Integer.MAX_VALUE, "11f;");
	}
	Java2Egl$639(Java2Egl$638 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray data, java.lang.String signature) {
		super(name, data, signature);
		this.outer = outer;
	}
}
