/*
 * Array level under Java2Egl$373 whose makeNewElement creates Java2Egl$375 references named
 * eze$Temp11. Each starts with a null array and carries the signature 11111X2;, which
 * Java2Egl$375.createNewValue, when called, passes unchanged to its new Java2Egl$376 array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$374 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$373 outer;

	Java2Egl$374(Java2Egl$373 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$375(this, "eze$Temp11", null, "11111X2;");
	}
}
