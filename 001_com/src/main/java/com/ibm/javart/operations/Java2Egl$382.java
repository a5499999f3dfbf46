/*
 * Array level under Java2Egl$381. makeNewElement returns a Java2Egl$383 named eze$Temp15 with a
 * null array. Its signature, 1X2;, is one leading character shorter than this array's 11X2;,
 * following the same step as every level above.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$382 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$381 outer;

	Java2Egl$382(Java2Egl$381 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$383(this, "eze$Temp15", null, "1X2;");
	}
}
