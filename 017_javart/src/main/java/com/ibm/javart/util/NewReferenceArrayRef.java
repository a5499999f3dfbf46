package com.ibm.javart.util;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;

final class NewReferenceArrayRef extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	/**
	 * Create a new linked reference.
	 */
	NewReferenceArrayRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	
	/** Create the value object to which this reference will point */
	public void createNewValue(com.ibm.javart.resources.Program program) throws JavartException{
		// The new array has base 0, length 10 and no limit below Integer.MAX_VALUE, and it gets
		// the caller's program.
		value = new NewReferenceArray(this, "", program, 0, 10, Integer.MAX_VALUE, signature());
	}
}
