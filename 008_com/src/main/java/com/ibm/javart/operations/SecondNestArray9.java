/*
 * Array level of the nested second-interval chain built by SecondNestRef8; its elements are
 * SecondNestRef10 references, and each of those builds a SecondNestArray11.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class SecondNestArray9 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final SecondNestRef8 outer;

	SecondNestArray9(SecondNestRef8 outer, String name, Program program, int elementsPerInstance, int firstFreeIndex, int maxSize, String qualifiedFormat) throws JavartException {
		super(name, program, elementsPerInstance, firstFreeIndex, maxSize, qualifiedFormat);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Elements get the name eze$Temp95 and a two-1 format, so the format's leading 1s keep
		// shrinking by one per level; the array argument is null.
		return new SecondNestRef10(this, "eze$Temp95", null, "11q'dddddddddHHmmssffffff';");
	}
}
