package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$664 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$663 outer;
	/**
	 * Leaf level. Elements are DateArrayRef with signature "1K;" and null data, so the nesting of
	 * Java2Egl classes stops here.
	 */
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		return new com.ibm.javart.ref.DateArrayRef("eze$Temp72", null, "1K;");
	}
	Java2Egl$664(Java2Egl$663 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
