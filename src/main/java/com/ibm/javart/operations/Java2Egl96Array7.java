/*
 * Fourth array level of the Egl96 chain, created by Java2Egl96ArrayRef6; each new element is a
 * Java2Egl96ArrayRef8 whose createNewValue builds the fifth level, Java2Egl96Array9.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl96Array7 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl96ArrayRef6 outer; 
	
	Java2Egl96Array7(final Java2Egl96ArrayRef6 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null value; its nested array appears only when that
		// reference's createNewValue runs.
		return new Java2Egl96ArrayRef8(this, "eze$Temp52", null, "111B;");
	}
	
}
