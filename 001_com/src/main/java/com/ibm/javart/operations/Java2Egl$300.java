/*
 * Array type whose makeNewElement supplies each new slot with a fresh SmallfloatArrayRef named
 * eze$Temp40, so every slot holds a nested array reference rather than a single value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$300
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$299 outer;

	Java2Egl$300(final Java2Egl$299 outer, final String name, final Program program, final int initialSize, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// A distinct reference is built on each call, with null passed in place of a backing
		// array.
		return new SmallfloatArrayRef("eze$Temp40", null, "1f;");
	}
}
