/*
 * Holds one level of a nested reference array whose elements are Java2Egl$48 references. Those
 * references build the next array level down when they get a value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$47 extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	final Java2Egl$46 outer;

	Java2Egl$47(Java2Egl$46 outer, String name, Program cacheRoot, int arrayStartIndex, int arraySize, int arrayMaxSize, String typeSignature)
		throws JavartException {
		super(name, cacheRoot, arrayStartIndex, arraySize, arrayMaxSize, typeSignature);
		this.outer = outer;
	}

	/**
	 * Each call returns a new ownerless element reference. Its fixed name is eze$Temp1 and its
	 * fixed signature is "11?C1;", which the element later passes to its inner array.
	 */
	public Reference makeNewElement(Program cacheRoot) throws JavartException {
		return new Java2Egl$48(this, "eze$Temp1", null, "11?C1;");
	}
}
