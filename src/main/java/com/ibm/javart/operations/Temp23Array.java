/*
 * Temp23ArrayRef builds this reference array, the deepest reference-array level of the Result21
 * chain. Its elements are IntArrayRef references rather than another generated nested reference
 * type.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp23Array extends ReferenceArray {

	private static final long serialVersionUID = 70L;

	Temp23Array(Temp23ArrayRef outer, String name, Program program,
	int size, int capacity, int maxSize, String signature)
	throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	final Temp23ArrayRef outer;

	public Reference makeNewElement(Program program) throws JavartException {
		// The IntArrayRef element gets no outer link. Its name, its null array argument and its
		// key all come from the literals given here.
		return new IntArrayRef("eze$Temp24", null, "1I;");
	}
}
