/*
 * Temp18ArrayRef builds this reference array and passes itself as the outer link. Each element the
 * array creates is a Temp19ArrayRef that points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp18Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp18Array(Temp18ArrayRef outer, String name, Program program,
	int size, int capacity, int maxSize, String signature)
	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	final Temp18ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp19ArrayRef.createNewValue later builds a
		// Temp19Array using this same key string.
		return new Temp19ArrayRef(this, "eze$Temp19", null, "11i;");
	}
}
