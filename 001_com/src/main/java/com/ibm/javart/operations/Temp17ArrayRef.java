/*
 * Result17Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp17Array, the next level of the Result17 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp17ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp17ArrayRef(Result17Array outer, String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
		this.outer = outer;
	}

	final Result17Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "1111i;" here matches the key Result17Array passes when it creates this
		// reference, so keep the two strings identical.
		value = new Temp17Array(this, "eze$Temp17", program, 0, 10, Integer.MAX_VALUE, "1111i;");
	}
}
