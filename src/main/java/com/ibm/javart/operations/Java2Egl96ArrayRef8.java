/*
 * Reference held by each element of Java2Egl96Array7; createNewValue gives it an empty
 * Java2Egl96Array9, the fifth array level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl96ArrayRef8 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl96Array7 outer; 
	
	Java2Egl96ArrayRef8(final Java2Egl96Array7 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// Starts at size 0 with room for 10 elements, and maxSize Integer.MAX_VALUE.
		value = new Java2Egl96Array9(this, "eze$Temp52", program, 0, 10, Integer.MAX_VALUE, "111B;");
	}
	
}
