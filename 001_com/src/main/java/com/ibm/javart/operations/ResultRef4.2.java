/*
 * On each call, createNewValue builds a fresh Java2Egl$30 named result, passing itself as the
 * first argument, and stores it in value, replacing any earlier array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultRef4 extends ReferenceArrayRef {

	/* package */ ResultRef4(String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
	}

	public void createNewValue(Program program) throws JavartException {
		// Uses the same start index 0, 10 initial slots and 0x7fffffff maximum as the other result
		// arrays.
		value = new Java2Egl$30(this, "result", program, 0, 10, 0x7fffffff, "11?f;");
	}

	private static final long serialVersionUID = 70L;
}
