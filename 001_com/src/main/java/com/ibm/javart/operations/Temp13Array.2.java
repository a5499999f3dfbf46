/*
 * Temp13ArrayRef builds this reference array and passes itself as the outer link. Each element the
 * array creates is a Temp14ArrayRef that points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp13Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp13Array(Temp13ArrayRef outer, String logicalName, Program program,
	int maxSize, int currentSize, int increments, String typeKey)
	throws JavartException {
		super(logicalName, program, maxSize, currentSize, increments, typeKey);
		this.outer = outer;
	}

	final Temp13ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp14ArrayRef.createNewValue later builds a
		// Temp14Array using this same key string.
		return new Temp14ArrayRef(this, "eze$Temp14", null, "1110;");
	}
}
