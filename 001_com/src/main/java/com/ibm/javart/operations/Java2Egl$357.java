/*
 * Array level below Java2Egl$356. Each element made by makeNewElement is a Java2Egl$358 named
 * eze$Temp3 with a null array. Its signature, 111C1;, is this array's signature 1111C1; minus one
 * leading character.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$357 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$356 outer;

	Java2Egl$357(Java2Egl$356 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$358(this, "eze$Temp3", null, "111C1;");
	}
}
