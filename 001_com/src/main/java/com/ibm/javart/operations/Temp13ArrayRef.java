/*
 * Result13Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp13Array, the next level of the Result13 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp13ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp13ArrayRef(Result13Array outer, String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
		this.outer = outer;
	}

	final Result13Array outer;

	public void createNewValue(Program program) throws JavartException {
		// The key "11110;" here matches the key Result13Array passes when it creates this
		// reference, so keep the two strings identical.
		value = new Temp13Array(this, "eze$Temp13", program, 0, 10, Integer.MAX_VALUE, "11110;");
	}
}
