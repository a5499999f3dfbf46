/*
 * Element reference in the Java2Egl$641 chain; createNewValue sets value to a Java2Egl$648 array
 * named eze$Temp63.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$647 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$646 outer;
	public void createNewValue(Program program) throws JavartException {
		// Passes size 0, capacity 10 and maxSize Integer.MAX_VALUE, as every level of this chain
		// does.
		this.value = new Java2Egl$648(this, "eze$Temp63", program, 0, 10, Integer.MAX_VALUE, "1111F;");
	}
	Java2Egl$647(Java2Egl$646 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
