/*
 * Outermost array level of the Egl96 "result" nesting: each element it creates is a
 * Java2Egl96ArrayRef2, whose createNewValue builds the next level down, Java2Egl96Array3.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl96Array1 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	/**
	 * The reference whose createNewValue built this array.
	 */
	final Java2Egl96ArrayRef0 outer; 
	
	Java2Egl96Array1(final Java2Egl96ArrayRef0 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element is handed null for its value, so its nested array is not built here.
		return new Java2Egl96ArrayRef2(this, "eze$Temp49", null, "111111B;");
	}
	
}
