/*
 * Fifth array level of the Egl96 chain, created by Java2Egl96ArrayRef8; each new element is a
 * Java2Egl96ArrayRef10 whose createNewValue builds the last level, Java2Egl96Array11.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl96Array9 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl96ArrayRef8 outer; 
	
	Java2Egl96Array9(final Java2Egl96ArrayRef8 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element is handed null for its value and the name eze$Temp53, the same name its
		// later array gets.
		return new Java2Egl96ArrayRef10(this, "eze$Temp53", null, "11B;");
	}
	
}
