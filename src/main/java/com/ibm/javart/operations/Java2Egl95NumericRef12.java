/*
 * Leaf reference of the Egl95 chain, held by each element of Java2Egl95Array11; createNewValue
 * gives it a new NumericDecArray of decimal values instead of another nested reference array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl95NumericRef12 extends NumericDecArrayRef {
	private static final long serialVersionUID = 70L;
	final Java2Egl95Array11 outer; 
	
	Java2Egl95NumericRef12(final Java2Egl95Array11 outer, String name, NumericDecArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// The library array is built directly, named "eze$Temp48" like the reference
		// Java2Egl95Array11 creates, and with the same signature.
		value = new NumericDecArray("eze$Temp48", program, 0, 10, Integer.MAX_VALUE, -2, 32, 2, (byte) 8, "1d32:2;");
	}
	
}
