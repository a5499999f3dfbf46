/*
 * Holds one level of a nested reference array whose elements are Java2Egl$469 references. Each of
 * those references can build the next array level down when it is given a value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$468 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$467 outer;

	Java2Egl$468(Java2Egl$467 outer, String name, Program cacheRoot, int arrayStartIndex, int arraySize, int arrayMaxSize, String typeSignature)
		throws JavartException {
		super(name, cacheRoot, arrayStartIndex, arraySize, arrayMaxSize, typeSignature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new element reference with no owner. The signature is the array's own
	 * "1111K;" minus its first character, giving "111K;".
	 */
	public Reference makeNewElement(Program cacheRoot) throws JavartException {
		return new Java2Egl$469(this, "eze$Temp57", null, "1111K;");
	}
}
