package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$662 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$661 outer;
	/**
	 * Elements are Java2Egl$663 refs with null data and signature "11K;". One array level remains
	 * before the DateArrayRef leaves.
	 */
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		return new Java2Egl$663(this, "eze$Temp71", null, "11K;");
	}
	Java2Egl$662(Java2Egl$661 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
