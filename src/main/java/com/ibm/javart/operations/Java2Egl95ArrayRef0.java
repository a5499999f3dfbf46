/*
 * Root reference of the Egl95 chain, and the only one with no outer link; createNewValue swaps in
 * an empty Java2Egl95Array1 named "result", which starts the nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl95ArrayRef0 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	
	Java2Egl95ArrayRef0(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// In constructor order these are size 0, capacity 10 and maxSize Integer.MAX_VALUE.
		value = new Java2Egl95Array1(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111d32:2;");
	}
	
}
