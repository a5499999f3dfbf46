/*
 * Array level whose makeNewElement creates Java2Egl$661 references named eze$Temp70, each with a
 * null array that its own createNewValue fills.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$660 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$659 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// The signature passed down is one leading character shorter than this array's own.
		return new Java2Egl$661(this, "eze$Temp70", null, "111K;");
	}
	Java2Egl$660(Java2Egl$659 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
