package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthNestArray7 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final MonthNestRef6 outer;

	/**
	 * outer is final and set before the constructor returns; sizing 0, 10, Integer.MAX_VALUE is
	 * the same as every other level.
	 */
	MonthNestArray7(MonthNestRef6 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements are named eze$Temp88 and carry three leading 1s, one fewer than this array,
		// with a null value.
		return new MonthNestRef8(this, "eze$Temp88", null, "111Q'yyyyyyyyyMM';");
	}
}
