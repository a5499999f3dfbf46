/*
 * Array named result, owned by a Java2Egl$68 reference, whose elements are themselves references
 * to arrays; each element it makes is a Java2Egl$70 reference named eze$Temp1.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$69 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The Java2Egl$68 that built this array, stored once by the constructor.
	 */
	final Java2Egl$68 this$1;

	 Java2Egl$69(Java2Egl$68 parent, String name, Program program, int initialSize, int initialCapacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, initialCapacity, maxSize, signature);
		this.this$1 = parent;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null array, and its signature is this array's signature minus
		// its first character, so 111?I; becomes 11?I;.
		return new Java2Egl$70(this, "eze$Temp1", null, "11?I;");
	}
}
