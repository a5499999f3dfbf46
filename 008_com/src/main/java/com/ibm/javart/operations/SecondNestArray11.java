/*
 * Forms the deepest ReferenceArray level of the nested second-interval chain: each element it
 * makes is a SecondNestRef12, which in turn builds the SecondIntervalArray holding the values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class SecondNestArray11 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final SecondNestRef10 outer;

	SecondNestArray11(SecondNestRef10 outer, String name, Program program, int elementsPerInstance, int firstFreeIndex, int maxSize, String qualifiedFormat) throws JavartException {
		super(name, program, elementsPerInstance, firstFreeIndex, maxSize, qualifiedFormat);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements are named eze$Temp96, get null for their array argument, and take a one-1
		// format, one leading 1 fewer than the two-1 format SecondNestRef10 gives this array.
		return new SecondNestRef12(this, "eze$Temp96", null, "1q'dddddddddHHmmssffffff';");
	}
}
