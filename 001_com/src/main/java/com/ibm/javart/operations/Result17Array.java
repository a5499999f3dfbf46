/*
 * Result17ArrayRef builds this reference array and links it back to itself. Each element the array
 * creates is a Temp17ArrayRef that holds this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Result17Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Result17Array(Result17ArrayRef outer, String logicalName, Program program,
	int maxSize, int currentSize, int increments, String typeKey)
	throws JavartException {
		super(logicalName, program, maxSize, currentSize, increments, typeKey);
		this.outer = outer;
	}

	final Result17ArrayRef outer;

	/**
	 * The element gets a null array argument, and Temp17ArrayRef.createNewValue later builds its
	 * array using this same key string.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Temp17ArrayRef(this, "eze$Temp17", null, "1111i;");
	}
}
