package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1 extends ReferenceArray {
	final Java2Egl$83 parent;
	Java2Egl$83$1(Java2Egl$83 parent, String accessCode, Program vgProgram, int minimumIndex, int initialSize, int maximumSize, String eglTypeName) throws JavartException {
		super(accessCode, vgProgram, minimumIndex, initialSize, maximumSize, eglTypeName);
		this.parent = parent;
	}
	public Reference makeNewElement(Program vgProgram) throws JavartException {
		// Slots are Java2Egl$83$1$1 refs, one per element. Each can hold its own nested array
		// named "eze$Temp56".
		return new Java2Egl$83$1$1(this, "eze$Temp56", null, "11111K;");
	}
	private static final long serialVersionUID = 70L;
}
