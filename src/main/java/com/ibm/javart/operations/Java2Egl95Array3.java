/*
 * Second array level of the Egl95 chain, created by Java2Egl95ArrayRef2; each element it adds is a
 * Java2Egl95ArrayRef4 that can in turn build the third level, Java2Egl95Array5.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl95Array3 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl95ArrayRef2 outer; 
	
	Java2Egl95Array3(final Java2Egl95ArrayRef2 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element shares the name eze$Temp44 with the array its createNewValue later makes,
		// and starts with a null value.
		return new Java2Egl95ArrayRef4(this, "eze$Temp44", null, "11111d32:2;");
	}
	
}
