/*
 * Temp22Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp23Array, the last reference-array level of the Result21
 * chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp23ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp23ArrayRef(Temp22Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	final Temp22Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "11I;" here matches the key Temp22Array passes when it creates this reference,
		// so keep the two strings identical.
		value = new Temp23Array(this, "eze$Temp23", program, 0, 10, Integer.MAX_VALUE, "11I;");
	}
}
