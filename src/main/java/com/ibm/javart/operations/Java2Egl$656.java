/*
 * Array level whose makeNewElement creates Java2Egl$657 references named eze$Temp68, each with a
 * null array and a signature one leading character shorter.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$656 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$655 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$657(this, "eze$Temp68", null, "11111K;");
	}
	/**
	 * The six constructor arguments go to ReferenceArray unchanged; outer keeps the creating
	 * Java2Egl$655.
	 */
	Java2Egl$656(Java2Egl$655 outer, java.lang.String name, com.ibm.javart.resources.Program program, int size, int capacity, int maxSize, java.lang.String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
}
