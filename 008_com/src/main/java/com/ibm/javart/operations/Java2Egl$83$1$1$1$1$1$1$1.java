package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1$1$1$1$1$1$1 extends ReferenceArray {
	final Java2Egl$83$1$1$1$1$1$1 parent;
	Java2Egl$83$1$1$1$1$1$1$1(Java2Egl$83$1$1$1$1$1$1 parent, String accessCode, Program vgProgram, int minimumIndex, int initialSize, int maximumSize, String eglTypeName) throws JavartException {
		super(accessCode, vgProgram, minimumIndex, initialSize, maximumSize, eglTypeName);
		this.parent = parent;
	}
	public Reference makeNewElement(Program vgProgram) throws JavartException {
		// "eze$Temp59" and "11K;" must stay in step with the array that
		// Java2Egl$83$1$1$1$1$1$1$1$1 builds in its createNewValue.
		return new Java2Egl$83$1$1$1$1$1$1$1$1(this, "eze$Temp59", null, "11K;");
	}
	private static final long serialVersionUID = 70L;
}
