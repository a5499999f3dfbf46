/*
 * Single array level under Java2Egl$31. Its elements are plain FloatArrayRef objects named
 * eze$Temp1, so this chain ends one level below its root.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$32
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$31 outer;

	Java2Egl$32(final Java2Egl$31 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// Each call returns a distinct FloatArrayRef, and null is passed in place of a backing
		// array, so slots do not share an element object.
		return new FloatArrayRef("eze$Temp1", null, "1?F;");
	}
}
