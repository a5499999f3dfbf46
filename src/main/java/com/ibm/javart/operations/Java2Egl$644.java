/*
 * Array level whose makeNewElement creates Java2Egl$645 references, each with a null array and a
 * signature one leading character shorter than this array's.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$644 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$643 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		// Temporary names step up by one per array level, here from eze$Temp61 to eze$Temp62.
		return new Java2Egl$645(this, "eze$Temp62", null, "11111F;");
	}
	Java2Egl$644(Java2Egl$643 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
