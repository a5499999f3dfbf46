/*
 * Array level whose makeNewElement supplies Java2Egl$649 references; each starts with a null array
 * and a signature one leading character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$648 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$647 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// The name here, eze$Temp64, is shared by the reference and by the array its
		// createNewValue builds.
		return new Java2Egl$649(this, "eze$Temp64", null, "111F;");
	}
	Java2Egl$648(Java2Egl$647 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
