/*
 * Temp22ArrayRef builds this reference array and passes itself as the outer link. Each element the
 * array creates is a Temp23ArrayRef that points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp22Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp22Array(Temp22ArrayRef outer, String name, Program program,
	int size, int capacity, int maxSize, String signature)
	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	final Temp22ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp23ArrayRef.createNewValue later builds a
		// Temp23Array using this same key string.
		return new Temp23ArrayRef(this, "eze$Temp23", null, "11I;");
	}
}
