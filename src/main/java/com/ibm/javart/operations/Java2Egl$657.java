/*
 * Element reference in the Java2Egl$653 chain; createNewValue sets value to a Java2Egl$658 array
 * named eze$Temp68.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$657 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$656 outer;
	public void createNewValue(Program program) throws JavartException {
		// Passes size 0, capacity 10 and maxSize Integer.MAX_VALUE, like every level of this
		// chain.
		this.value = new Java2Egl$658(this, "eze$Temp68", program, 0, 10, Integer.MAX_VALUE, "11111K;");
	}
	Java2Egl$657(Java2Egl$656 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
