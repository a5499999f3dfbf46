/*
 * Temp14Array.makeNewElement creates this reference and passes that array as its outer link. On
 * request, the reference builds a Temp15Array, whose elements end the Result13 nesting with
 * BooleanArrayRef values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp15ArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	Temp15ArrayRef(Temp14Array outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	final Temp14Array outer;

	/**
	 * The key "110;" here matches the key Temp14Array passes when it creates this reference, so
	 * keep the two strings identical.
	 */
	public void createNewValue(Program program) throws JavartException {
		// Sizing matches the other levels: size 0, capacity 10 and maxSize
		// Integer.MAX_VALUE, by parameter position.
		value = new Temp15Array(this, "eze$Temp15", program, 0, 10, Integer.MAX_VALUE, "110;");
	}
}
