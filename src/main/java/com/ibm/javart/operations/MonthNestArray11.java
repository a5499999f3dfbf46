/*
 * Deepest ReferenceArray of the nested month-interval chain, built by MonthNestRef10; its elements
 * are MonthNestRef12 references, which hold MonthIntervalArray values instead of further arrays of
 * references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthNestArray11 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final MonthNestRef10 outer;

	MonthNestArray11(MonthNestRef10 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements are named eze$Temp90 with a one-1 format and a null array argument, matching
		// the name and format MonthNestRef12 gives its MonthIntervalArray.
		return new MonthNestRef12(this, "eze$Temp90", null, "1Q'yyyyyyyyyMM';");
	}
}
