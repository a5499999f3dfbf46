/*
 * Innermost array of the Java2Egl$637 chain: its elements are SmallfloatArrayRef objects instead
 * of another Java2Egl class, so the nesting stops here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$640 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$639 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		// Across the chain the signature has gone from three leading 1s at Java2Egl$637 to one
		// here.
		return new SmallfloatArrayRef("eze$Temp60", null, "1f;");
	}
	Java2Egl$640(Java2Egl$639 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
