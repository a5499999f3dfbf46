/*
 * Temp13Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp14Array, one level deeper in the Result13 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp14ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp14ArrayRef(Temp13Array outer, String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
		this.outer = outer;
	}

	final Temp13Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "1110;" here matches the key Temp13Array passes when it creates this reference,
		// so keep the two strings identical.
		value = new Temp14Array(this, "eze$Temp14", program, 0, 10, Integer.MAX_VALUE, "1110;");
	}
}
