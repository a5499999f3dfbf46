/*
 * Third array level of the Egl95 chain, created by Java2Egl95ArrayRef4; each new element is a
 * Java2Egl95ArrayRef6 whose createNewValue builds the fourth level, Java2Egl95Array7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl95Array5 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl95ArrayRef4 outer; 
	
	Java2Egl95Array5(final Java2Egl95ArrayRef4 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with null for its value; its nested array appears only when that
		// reference's createNewValue runs.
		return new Java2Egl95ArrayRef6(this, "eze$Temp45", null, "1111d32:2;");
	}
	
}
