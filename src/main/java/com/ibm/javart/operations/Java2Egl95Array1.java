/*
 * Outermost array level of the Egl95 "result" nesting: each element it creates is a
 * Java2Egl95ArrayRef2, whose own createNewValue builds the next level down, Java2Egl95Array3.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl95Array1 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The reference whose createNewValue built this array, passed in as this.
	 */
	final Java2Egl95ArrayRef0 outer; 
	
	Java2Egl95Array1(final Java2Egl95ArrayRef0 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The new element gets null for its value, so its nested array is not built here.
		return new Java2Egl95ArrayRef2(this, "eze$Temp43", null, "111111d32:2;");
	}
	
}
