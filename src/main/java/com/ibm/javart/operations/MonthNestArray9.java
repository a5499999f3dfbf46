package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthNestArray9 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final MonthNestRef8 outer;

	/**
	 * Each array stores its creating reference in outer, so the chain can be walked outward from
	 * any inner level.
	 */
	MonthNestArray9(MonthNestRef8 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements take the name eze$Temp89, no value, and a two-1 format, which leaves one array
		// level above the values.
		return new MonthNestRef10(this, "eze$Temp89", null, "11Q'yyyyyyyyyMM';");
	}
}
