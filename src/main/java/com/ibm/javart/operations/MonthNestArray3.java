package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthNestArray3 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final MonthNestRef2 outer;

	/**
	 * Sized like every enclosing level, with size 0, capacity 10 and maxSize
	 * Integer.MAX_VALUE, so growth stops only at the int limit.
	 */
	MonthNestArray3(MonthNestRef2 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Each new element is named eze$Temp86 with no value, and its format drops one more
		// leading 1, leaving five.
		return new MonthNestRef4(this, "eze$Temp86", null, "11111Q'yyyyyyyyyMM';");
	}
}
