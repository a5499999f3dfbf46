/*
 * On each call, createNewValue builds a fresh ResultArray3 named result and stores it in the
 * inherited value field, replacing any earlier array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultRef3 extends ReferenceArrayRef {

	/* package */ ResultRef3(String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
	}

	public void createNewValue(Program program) throws JavartException {
		// Passing this makes the array's owner point back here; the array starts at index 0 with
		// 10 slots and may grow to 0x7fffffff (Integer.MAX_VALUE).
		value = new ResultArray3(this, "result", program, 0, 10, 0x7fffffff, "11111f;");
	}

	private static final long serialVersionUID = 70L;
}
