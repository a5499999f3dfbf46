/*
 * Outer array of a chain in which Temp26Ref, Temp27Array, Temp27Ref and Temp28Array each build the
 * next level and pass themselves as its owner, ending in BigintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp26Array extends ReferenceArray {

	/* package */ Temp26Array(Java2Egl$270 owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The element's key is this array's key with one leading '1' removed.
		return new Temp26Ref(this, "eze$Temp26", null, "111B;");
	}

	/**
	 * Final and set once in the constructor.
	 */
	final Java2Egl$270 owner;
	private static final long serialVersionUID = 70L;
}
