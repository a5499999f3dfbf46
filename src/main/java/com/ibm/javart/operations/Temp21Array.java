/*
 * Temp21ArrayRef builds this reference array and passes itself as the outer link. Each element the
 * array creates is a Temp22ArrayRef that points back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp21Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp21Array(Temp21ArrayRef outer, String name, Program program,
	int size, int capacity, int maxSize, String signature)
	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	final Temp21ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp22ArrayRef.createNewValue later builds a
		// Temp22Array using this same key string.
		return new Temp22ArrayRef(this, "eze$Temp22", null, "111I;");
	}
}
