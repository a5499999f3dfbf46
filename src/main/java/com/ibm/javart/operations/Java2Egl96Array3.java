/*
 * Second array level of the Egl96 chain, created by Java2Egl96ArrayRef2; each new element is a
 * Java2Egl96ArrayRef4 whose createNewValue builds the third level, Java2Egl96Array5.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl96Array3 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl96ArrayRef2 outer; 
	
	Java2Egl96Array3(final Java2Egl96ArrayRef2 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element shares the name eze$Temp50 with the array its createNewValue later makes,
		// and starts with null.
		return new Java2Egl96ArrayRef4(this, "eze$Temp50", null, "11111B;");
	}
	
}
