/*
 * Reference held by each element of Java2Egl96Array9; createNewValue fills it with a fresh
 * Java2Egl96Array11, the level whose elements are BigintArrayRef references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl96ArrayRef10 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl96Array9 outer; 
	
	Java2Egl96ArrayRef10(final Java2Egl96Array9 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// Each call assigns a new empty array, replacing any value held before.
		value = new Java2Egl96Array11(this, "eze$Temp53", program, 0, 10, Integer.MAX_VALUE, "11B;");
	}
	
}
