/*
 * Array level whose makeNewElement returns Java2Egl$377 references named eze$Temp12, built with a
 * null array. Each element signature is its array's signature with one leading character removed,
 * so 11111X2; here becomes 1111X2;.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$376 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$375 outer;

	Java2Egl$376(Java2Egl$375 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$377(this, "eze$Temp12", null, "1111X2;");
	}
}
