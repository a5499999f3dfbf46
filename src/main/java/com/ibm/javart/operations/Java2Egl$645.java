/*
 * Element reference in the Java2Egl$641 chain; createNewValue fills value with a Java2Egl$646
 * array named eze$Temp62.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$645 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$644 outer;
	public void createNewValue(Program program) throws JavartException {
		// Each call replaces value, so an array set earlier is no longer held by this reference.
		this.value = new Java2Egl$646(this, "eze$Temp62", program, 0, 10, Integer.MAX_VALUE, "11111F;");
	}
	Java2Egl$645(Java2Egl$644 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
