/*
 * Fourth bigint array level, built by BigintTemp39Ref; each new slot is a BigintTemp40Ref that
 * holds this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp39Array extends ReferenceArray {
	final BigintTemp39Ref outer;
	BigintTemp39Array(BigintTemp39Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID matches the one BigintTemp40Ref.createNewValue passes, and scope stays null.
		return new BigintTemp40Ref(this, "eze$Temp40", null,
		/*ez*/"111B;");
	}
	
	private static final long serialVersionUID = 70L;
}
