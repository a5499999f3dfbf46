/*
 * Temp17ArrayRef builds this reference array and passes itself as the outer link. Each element the
 * array creates is a Temp18ArrayRef that points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp17Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp17Array(Temp17ArrayRef outer, String logicalName, Program program,
	int maxSize, int currentSize, int increments, String typeKey)
	throws JavartException {
		super(logicalName, program, maxSize, currentSize, increments, typeKey);
		this.outer = outer;
	}

	final Temp17ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp18ArrayRef.createNewValue later builds a
		// Temp18Array using this same key string.
		return new Temp18ArrayRef(this, "eze$Temp18", null, "111i;");
	}
}
