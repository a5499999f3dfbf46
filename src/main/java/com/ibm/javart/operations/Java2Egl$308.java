/*
 * Innermost array of the Java2Egl$301 chain. Its elements are plain FloatArrayRef objects named
 * eze$Temp44, so the nesting ends here and does not continue with another Java2Egl class.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$308
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$307 outer;

	Java2Egl$308(final Java2Egl$307 outer, final String name, final Program program, final int size, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// Each call returns a distinct FloatArrayRef, and null is passed in place of a backing
		// array.
		return new FloatArrayRef("eze$Temp44", null, "1F;");
	}
}
