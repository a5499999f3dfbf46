/*
 * Innermost element of the ResultRef chain: instead of another reference array, createNewValue
 * assigns a fresh NumericDecArray, replacing any earlier value on each call.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Temp32Ref extends NumericDecArrayRef {

	/* package */ Temp32Ref(Temp31Array owner, String name, NumericDecArray value, String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The name and key "1d32:2;" match those Temp31Array gives this ref, and no owner is
		// passed to the new array.
		value = new NumericDecArray("eze$Temp32", program, 0, 10, 0x7fffffff, -2, 32, 2, (byte) 8, "1d32:2;");
	}

	final Temp31Array owner;
	private static final long serialVersionUID = 70L;
}
