/*
 * Array level under Java2Egl$637 whose makeNewElement supplies each new slot as a Java2Egl$639
 * reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;

class Java2Egl$638 extends ReferenceArray{
	private static final long serialVersionUID = 70;
	final Java2Egl$637 outer;
	public com.ibm.javart.ref.Reference makeNewElement(Program p) throws JavartException {
		// The element gets a null array and a signature one leading character shorter; its own
		// createNewValue builds the inner array.
		return new Java2Egl$639(this, "eze$Temp59", null, "11f;");
	}
	Java2Egl$638(Java2Egl$637 outer, java.lang.String newName, com.ibm.javart.resources.Program program, int i, int j, int k, java.lang.String name) throws JavartException {
		super(newName, program, i, j, k, name);
		this.outer = outer;
	}
}
