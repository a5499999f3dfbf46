/*
 * Array level under Java2Egl$64; makeNewElement gives each new slot a Java2Egl$66 reference named
 * eze$Temp1.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$65 extends ReferenceArray{
	final Java2Egl$64 outer;
	Java2Egl$65(Java2Egl$64 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array and a signature one leading character shorter;
		// Java2Egl$66.createNewValue builds its array.
		return new Java2Egl$66(this, "eze$Temp1", null, "11?i;");
	}
	private static final long serialVersionUID = 70;
}
