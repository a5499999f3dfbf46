/*
 * Holds the array that a Java2Egl$469 reference builds. Its elements are Java2Egl$471 references,
 * and each of those creates a deeper Java2Egl$472 array when asked.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$470 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$469 outer;

	Java2Egl$470(Java2Egl$469 outer, String name, Program cacheRoot, int arrayStartIndex, int arraySize, int arrayMaxSize, String typeSignature)
		throws JavartException {
		super(name, cacheRoot, arrayStartIndex, arraySize, arrayMaxSize, typeSignature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element. With "1111K;" as this array's signature, the
	 * element gets "111K;", which is the same string minus its first character.
	 */
	public Reference makeNewElement(Program cacheRoot) throws JavartException {
		return new Java2Egl$471(this, "eze$Temp58", null, "111K;");
	}
}
