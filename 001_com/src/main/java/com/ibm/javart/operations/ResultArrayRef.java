/*
 * The reference's createNewValue builds a Java2Egl$28 named "result". It passes this reference
 * first, followed by the same 0, 10 and Integer.MAX_VALUE arguments that the other Result
 * references use.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultArrayRef extends ReferenceArrayRef {

	private static final long serialVersionUID = 70L;

	ResultArrayRef(String logicalName, ReferenceArray array, String typeKey) {
		super(logicalName, array, typeKey);
	}

	public void createNewValue(Program program) throws JavartException {
		// The key string passed here is distinct from the keys used by the other Result
		// references.
		value = new Java2Egl$28(this, "result", program, 0, 10, Integer.MAX_VALUE, "11?B;");
	}
}
