/*
 * Array level whose makeNewElement creates Java2Egl$663 references named eze$Temp71, one step
 * above the innermost Java2Egl$664 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$662 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$661 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// As at every array level of this chain, the element starts with a null array and a
		// signature one leading character shorter.
		return new Java2Egl$663(this, "eze$Temp71", null, "11K;");
	}
	Java2Egl$662(Java2Egl$661 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
