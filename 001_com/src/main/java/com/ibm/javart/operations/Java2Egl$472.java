/*
 * Holds the array built by a Java2Egl$471 reference. Its elements are Java2Egl$473 references, and
 * each of those builds the innermost Java2Egl$474 array when it needs a value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$472 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$471 outer;

	Java2Egl$472(Java2Egl$471 outer, String name, Program cacheRoot, int arrayStartIndex, int arraySize, int arrayMaxSize, String typeSignature)
		throws JavartException {
		super(name, cacheRoot, arrayStartIndex, arraySize, arrayMaxSize, typeSignature);
		this.outer = outer;
	}

	/**
	 * Each call makes a fresh ownerless element named eze$Temp59. Its signature is "11K;", which
	 * is this array's "111K;" minus the first character.
	 */
	public Reference makeNewElement(Program cacheRoot) throws JavartException {
		return new Java2Egl$473(this, "eze$Temp59", null, "11K;");
	}
}
