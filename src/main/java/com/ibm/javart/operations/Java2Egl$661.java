/*
 * Element reference in the Java2Egl$653 chain; createNewValue sets value to a Java2Egl$662 array
 * named eze$Temp70.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$661 extends ReferenceArrayRef{
	private static final long serialVersionUID = 70;
	final Java2Egl$660 outer;
	public void createNewValue(Program program) throws JavartException {
		// Reference and array at one level share a name and signature; only the element made one
		// level down changes them.
		this.value = new Java2Egl$662(this, "eze$Temp70", program, 0, 10, Integer.MAX_VALUE, "111K;");
	}
	Java2Egl$661(Java2Egl$660 outer, java.lang.String name, com.ibm.javart.arrays.ReferenceArray value, java.lang.String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
}
