/*
 * Holds the array built by a Java2Egl$48 reference. Each of its elements is a Java2Egl$50
 * reference that the array creates one at a time on request.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$49 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$48 outer;

	Java2Egl$49(Java2Egl$48 outer, String name, Program cacheRoot, int arrayStartIndex, int arraySize, int arrayMaxSize, String typeSignature)
		throws JavartException {
		super(name, cacheRoot, arrayStartIndex, arraySize, arrayMaxSize, typeSignature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element named eze$Temp2. Its signature is "1?C1;", which
	 * is this array's "11?C1;" with the first character dropped.
	 */
	public Reference makeNewElement(Program cacheRoot) throws JavartException {
		return new Java2Egl$50(this, "eze$Temp2", null, "1?C1;");
	}
}
