/*
 * Result21ArrayRef builds this reference array and links it back to itself. Each element the array
 * creates is a Temp21ArrayRef that holds this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Result21Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Result21Array(Result21ArrayRef outer, String name, Program program,
	int size, int capacity, int maxSize, String signature)
	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	final Result21ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array argument, and Temp21ArrayRef.createNewValue later builds a
		// Temp21Array using this same key string.
		return new Temp21ArrayRef(this, "eze$Temp21", null, "1111I;");
	}
}
