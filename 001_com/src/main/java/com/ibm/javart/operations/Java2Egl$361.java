/*
 * Array level whose makeNewElement returns Java2Egl$362 references named eze$Temp5. Unlike the
 * levels above, those elements extend CharArrayRef, so the chain of reference arrays that starts
 * at Java2Egl$355 ends one step below here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$361 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$360 outer;

	Java2Egl$361(Java2Egl$360 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$362(this, "eze$Temp5", null, "1C1;");
	}
}
