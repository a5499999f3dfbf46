/*
 * Outer array of the nested timestamp "result" structure, built by TimestampNestRef; it makes
 * TimestampNestRef2 elements, and each of those builds a TimestampNestArray3 for the next level
 * down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class TimestampNestArray extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final TimestampNestRef outer;

	TimestampNestArray(TimestampNestRef outer, String name, Program program, int elementsPerInstance, int firstFreeIndex, int maxSize, String qualifiedFormat) throws JavartException {
		super(name, program, elementsPerInstance, firstFreeIndex, maxSize, qualifiedFormat);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements are named eze$Temp79 with a six-1 format, one leading 1 fewer than this array's
		// seven; null is passed as each element's ReferenceArray argument.
		return new TimestampNestRef2(this, "eze$Temp79", null, "111111J'yyyyMMddHHmmssfff';");
	}
}
