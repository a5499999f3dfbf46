/*
 * One array level of the nested second-interval chain, created with a SecondNestRef4 as outer; it
 * makes SecondNestRef6 elements, and each of those builds the next level, a SecondNestArray7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class SecondNestArray5 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final SecondNestRef4 outer;

	SecondNestArray5(SecondNestRef4 outer, String name, Program program, int elementsPerInstance, int firstFreeIndex, int maxSize, String qualifiedFormat) throws JavartException {
		super(name, program, elementsPerInstance, firstFreeIndex, maxSize, qualifiedFormat);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// Each element is named eze$Temp93, gets a null array argument and takes a four-1 format;
		// SecondNestRef6 later reuses that same name and format for the array it builds.
		return new SecondNestRef6(this, "eze$Temp93", null, "1111q'dddddddddHHmmssffffff';");
	}
}
