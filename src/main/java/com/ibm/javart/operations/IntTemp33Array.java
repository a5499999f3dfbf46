/*
 * Fourth int array level, built by IntTemp33Ref; each new slot is an IntTemp34Ref that keeps this
 * array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp33Array extends ReferenceArray {
	final IntTemp33Ref outer;
	IntTemp33Array(IntTemp33Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID equals what IntTemp34Ref.createNewValue passes, and scope stays null.
		return new IntTemp34Ref(this, "eze$Temp34", null,
		/*ez*/"111I;");
	}
	
	private static final long serialVersionUID = 70L;
}
