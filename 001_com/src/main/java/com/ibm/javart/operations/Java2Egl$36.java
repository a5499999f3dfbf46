/*
 * Reference array whose elements are library time array references rather than further generated
 * classes. makeNewElement returns a TimeArrayRef named eze$Temp1 with a null array, so no Java2Egl
 * level follows below this one. The outer field keeps the owning Java2Egl$35.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$36 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$35 outer;

	Java2Egl$36(Java2Egl$35 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new TimeArrayRef("eze$Temp1", null, "1?L;");
	}
}
