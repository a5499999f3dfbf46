/*
 * Result25ArrayRef builds this reference array and links it back to itself. Each element the array
 * creates is a Temp25ArrayRef that holds this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Result25Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Result25Array(Result25ArrayRef outer, String logicalName, Program program,
	int maxSize, int currentSize, int increments, String typeKey)
	throws JavartException {
		super(logicalName, program, maxSize, currentSize, increments, typeKey);
		this.outer = outer;
	}

	final Result25ArrayRef outer;

	/**
	 * The element gets a null array argument, and Temp25ArrayRef.createNewValue later builds its
	 * array using this same key string.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Temp25ArrayRef(this, "eze$Temp25", null, "1111B;");
	}
}
