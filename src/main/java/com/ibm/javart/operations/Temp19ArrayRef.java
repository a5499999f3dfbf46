/*
 * Temp18Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp19Array, the last reference-array level of the Result17
 * chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp19ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp19ArrayRef(Temp18Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	final Temp18Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "11i;" here matches the key Temp18Array passes when it creates this reference,
		// so keep the two strings identical.
		value = new Temp19Array(this, "eze$Temp19", program, 0, 10, Integer.MAX_VALUE, "11i;");
	}
}
