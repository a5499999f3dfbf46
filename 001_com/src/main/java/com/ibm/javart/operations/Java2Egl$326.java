/*
 * Second level of the chain that starts at Java2Egl$325. Each element is a new Java2Egl$327
 * reference that is given this array as its outer owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$326
	extends ReferenceArray
{
	private static final long serialVersionUID = 70;
	
	final Java2Egl$325 outer;

	Java2Egl$326(final Java2Egl$325 outer, final String name, final Program program, final int initialSize, final int capacity, final int maxSize, final String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(final Program program) throws JavartException {
		// The element gets null for its array. Its own Java2Egl$328 array is built only when its
		// createNewValue runs.
		return new Java2Egl$327(this, "eze$Temp53", null, "1111J'yyyyMMddHHmmssfff';");
	}
}
