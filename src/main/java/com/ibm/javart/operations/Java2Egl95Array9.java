/*
 * Fifth array level of the Egl95 chain, created by Java2Egl95ArrayRef8; each new element is a
 * Java2Egl95ArrayRef10 whose createNewValue builds the last reference-array level,
 * Java2Egl95Array11.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl95Array9 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl95ArrayRef8 outer; 
	
	Java2Egl95Array9(final Java2Egl95ArrayRef8 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element is handed null for its value and the same name, eze$Temp47, as the array it
		// later creates.
		return new Java2Egl95ArrayRef10(this, "eze$Temp47", null, "11d32:2;");
	}
	
}
