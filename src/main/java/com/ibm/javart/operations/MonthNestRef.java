/*
 * Top of the nested month-interval chain, with no outer field; createNewValue builds the
 * MonthNestArray named result, and each lower level then creates the next one in turn.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

// Top-level reference to the nested month-interval "result" array.
class MonthNestRef extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;

	MonthNestRef(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}

	public void createNewValue(Program program) throws JavartException {
		// The format has seven leading 1s here; every level below drops one, down to a single 1 on
		// the MonthIntervalArray.
		value = new MonthNestArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111Q'yyyyyyyyyMM';");
	}
}
