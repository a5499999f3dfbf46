/*
 * Result21Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp21Array, the next level of the Result21 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp21ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp21ArrayRef(Result21Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	final Result21Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "1111I;" here matches the key Result21Array passes when it creates this
		// reference, so keep the two strings identical.
		value = new Temp21Array(this, "eze$Temp21", program, 0, 10, Integer.MAX_VALUE, "1111I;");
	}
}
