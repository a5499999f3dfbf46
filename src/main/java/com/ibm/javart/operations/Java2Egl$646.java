/*
 * Array level whose makeNewElement makes Java2Egl$647 references named eze$Temp63, created with a
 * null array that their own createNewValue fills.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$646 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$645 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$647(this, "eze$Temp63", null, "1111F;");
	}
	/**
	 * The six constructor arguments go to ReferenceArray unchanged; only outer is kept here.
	 */
	Java2Egl$646(Java2Egl$645 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
