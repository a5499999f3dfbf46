package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthNestArray extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final MonthNestRef outer;

	/**
	 * The enclosing reference is stored once in outer and never reassigned, so every nested month
	 * level can reach its owner.
	 */
	MonthNestArray(MonthNestRef outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// All elements share the name eze$Temp85 and a null value, and their format has one
		// leading 1 less than this array's.
		return new MonthNestRef2(this, "eze$Temp85", null, "111111Q'yyyyyyyyyMM';");
	}
}
