/*
 * Temp1DecRef is a decimal-array reference held as an element of Temp1Array, and it keeps that
 * array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Temp1DecRef extends NumericDecArrayRef {

	private static final long serialVersionUID = 70L;

	Temp1DecRef(Temp1Array outer, String logicalName, NumericDecArray array, String typeKey) {
		super(logicalName, array, typeKey);
		this.outer = outer;
	}

	final Temp1Array outer;

	public void createNewValue(Program program) throws JavartException {
		// Any earlier value is replaced by a NumericDecArray named eze$Temp1. The arguments that
		// follow Integer.MAX_VALUE are passed through unchanged, and the key matches Temp1Array's.
		value = new NumericDecArray("eze$Temp1", program, 0, 10, Integer.MAX_VALUE, -1, 32, 2, (byte)8, "1?d32:2;");
	}
}
