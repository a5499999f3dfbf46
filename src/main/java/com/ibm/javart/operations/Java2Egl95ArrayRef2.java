/*
 * Reference held by each element of Java2Egl95Array1; createNewValue gives it an empty
 * Java2Egl95Array3, the second array level of the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl95ArrayRef2 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl95Array1 outer; 
	
	Java2Egl95ArrayRef2(final Java2Egl95Array1 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// Size 0, capacity 10 and maxSize Integer.MAX_VALUE, the same as every reference-array
		// level of this chain.
		value = new Java2Egl95Array3(this, "eze$Temp43", program, 0, 10, Integer.MAX_VALUE, "111111d32:2;");
	}
	
}
