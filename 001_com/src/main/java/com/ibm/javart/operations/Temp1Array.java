/*
 * Temp1Array is a reference array that keeps a Java2Egl$24 as its outer link. Its elements are
 * Temp1DecRef references, and each one points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp1Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp1Array(Java2Egl$24 outer, String logicalName, Program program,
	int maxSize, int currentSize, int increments, String typeKey)
	throws JavartException {
		super(logicalName, program, maxSize, currentSize, increments, typeKey);
		this.outer = outer;
	}

	final Java2Egl$24 outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp1DecRef.createNewValue later builds a
		// NumericDecArray using this same key string.
		return new Temp1DecRef(this, "eze$Temp1", null, "1?d32:2;");
	}
}
