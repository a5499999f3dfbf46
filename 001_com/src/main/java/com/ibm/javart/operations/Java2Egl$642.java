package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$642 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$641 outer;
	/**
	 * Elements are Java2Egl$643 refs built with null data. Their signature "111111F;" must match
	 * what Java2Egl$643 passes to its own array.
	 */
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		return new Java2Egl$643(this, "eze$Temp61", null, "111111F;");
	}
	Java2Egl$642(Java2Egl$641 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
