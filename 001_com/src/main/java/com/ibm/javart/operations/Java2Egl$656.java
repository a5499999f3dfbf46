package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$656 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$655 outer;
	/**
	 * Next level: Java2Egl$657 refs named "eze$Temp68" with signature "11111K;". Each builds its
	 * own array in createNewValue.
	 */
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		return new Java2Egl$657(this, "eze$Temp68", null, "11111K;");
	}
	Java2Egl$656(Java2Egl$655 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
