package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$82$1$1$1$1$1$1$1$1$1 extends ReferenceArray {
	final Java2Egl$82$1$1$1$1$1$1$1$1 parent;
	Java2Egl$82$1$1$1$1$1$1$1$1$1(Java2Egl$82$1$1$1$1$1$1$1$1 parent, String accessCode, Program vgProgram, int minimumIndex, int initialSize, int maximumSize, String eglTypeName) throws JavartException {
		super(accessCode, vgProgram, minimumIndex, initialSize, maximumSize, eglTypeName);
		this.parent = parent;
	}
	public Reference makeNewElement(Program vgProgram) throws JavartException {
		// The chain ends here. Each slot is a plain FloatArrayRef rather than another nested
		// class, and carries the last temp name and type name "1F;".
		return new FloatArrayRef("eze$Temp55", null, "1F;");
	}
	private static final long serialVersionUID = 70L;
}
