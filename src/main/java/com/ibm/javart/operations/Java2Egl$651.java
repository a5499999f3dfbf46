/*
 * Element reference in the Java2Egl$641 chain; createNewValue sets value to a Java2Egl$652 array,
 * the innermost level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$651 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$650 outer;
	public void createNewValue(Program program) throws JavartException {
		// Reference and array at one level share a name and signature, here eze$Temp65 and 11F;.
		this.value = new Java2Egl$652(this, "eze$Temp65", program, 0, 10, Integer.MAX_VALUE, "11F;");
	}
	Java2Egl$651(Java2Egl$650 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
