/*
 * Middle array level of the nested second-interval chain: it is built by SecondNestRef6 and makes
 * SecondNestRef8 elements, each of which builds a SecondNestArray9 one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class SecondNestArray7 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final SecondNestRef6 outer;

	SecondNestArray7(SecondNestRef6 outer, String name, Program program, int elementsPerInstance, int firstFreeIndex, int maxSize, String qualifiedFormat) throws JavartException {
		super(name, program, elementsPerInstance, firstFreeIndex, maxSize, qualifiedFormat);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// New elements share the name eze$Temp94 and a three-1 format, one leading 1 fewer than
		// this array's four; null is passed for the array argument.
		return new SecondNestRef8(this, "eze$Temp94", null, "111q'dddddddddHHmmssffffff';");
	}
}
