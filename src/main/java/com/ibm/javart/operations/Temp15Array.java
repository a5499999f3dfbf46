/*
 * Temp15ArrayRef builds this reference array, the deepest reference-array level of the Result13
 * chain. Its elements are BooleanArrayRef references rather than another generated nested
 * reference type.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp15Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp15Array(Temp15ArrayRef outer, String name, Program program,
	int size, int capacity, int maxSize, String signature)
	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	final Temp15ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The BooleanArrayRef element gets no outer link. Its name, its null array argument and
		// its key all come from the literals given here.
		return new BooleanArrayRef("eze$Temp16", null, "10;");
	}
}
