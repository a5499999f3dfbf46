/*
 * Third array level of the Egl96 chain, created by Java2Egl96ArrayRef4; each new element is a
 * Java2Egl96ArrayRef6 whose createNewValue builds the fourth level, Java2Egl96Array7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl96Array5 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl96ArrayRef4 outer; 
	
	Java2Egl96Array5(final Java2Egl96ArrayRef4 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element's signature is this array's with one leading character fewer, as at every
		// step down.
		return new Java2Egl96ArrayRef6(this, "eze$Temp51", null, "1111B;");
	}
	
}
