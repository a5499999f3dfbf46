package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthNestArray5 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final MonthNestRef4 outer;

	/**
	 * outer links back to the owning reference, and the sizing arguments pass straight through
	 * unchanged to ReferenceArray.
	 */
	MonthNestArray5(MonthNestRef4 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements are named eze$Temp87, take a null value and a four-1 format, one level
		// shallower than this array.
		return new MonthNestRef6(this, "eze$Temp87", null, "1111Q'yyyyyyyyyMM';");
	}
}
