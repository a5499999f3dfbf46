package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$652 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$651 outer;
	/**
	 * Leaf level. Elements are FloatArrayRef with signature "1F;" and null data, so no further
	 * Java2Egl class is created below here.
	 */
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		return new com.ibm.javart.ref.FloatArrayRef("eze$Temp66", null, "1F;");
	}
	Java2Egl$652(Java2Egl$651 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
