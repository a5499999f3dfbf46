/*
 * Temp21Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp22Array, one level deeper in the Result21 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp22ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp22ArrayRef(Temp21Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	final Temp21Array outer;

	/**
	 * The key "111I;" here matches the key Temp21Array passes when it creates this reference, so
	 * keep the two strings identical.
	 */
	public void createNewValue(Program program) throws JavartException {
		// Same positional sizing: size 0, capacity 10, maxSize Integer.MAX_VALUE.
		value = new Temp22Array(this, "eze$Temp22", program, 0, 10, Integer.MAX_VALUE, "111I;");
	}
}
