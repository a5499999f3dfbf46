/*
 * Temp12Array is a reference array that keeps a Java2Egl$241 as its outer link. Its elements are
 * Temp12HexRef references, and each one points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp12Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp12Array(Java2Egl$241 outer, String logicalName, Program program,
	int maxSize, int currentSize, int increments, String typeKey)
	throws JavartException {
		super(logicalName, program, maxSize, currentSize, increments, typeKey);
		this.outer = outer;
	}

	final Java2Egl$241 outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp12HexRef.createNewValue later builds a
		// HexArray using this same key string.
		return new Temp12HexRef(this, "eze$Temp12", null, "1X2;");
	}
}
