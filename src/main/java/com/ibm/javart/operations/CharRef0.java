/*
 * Outermost reference of a seven-level nested char array chain: createNewValue builds CharArray1,
 * whose elements lead down to the plain CharArray held by CharRef12.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class CharRef0 extends ReferenceArrayRef {
	CharRef0(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	private static final long serialVersionUID = 70L;
	/**
	 * This signature has seven leading '1' characters, and the signature at each level below has
	 * one fewer, down to 1C1; at the innermost CharArray.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray1(this, "result", program, 0, 10, 2147483647, "1111111C1;");
	}
	
	}
