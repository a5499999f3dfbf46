/*
 * Reference made by MonthNestArray5; its createNewValue continues the month-interval chain with a
 * MonthNestArray7 linked back to this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthNestRef6 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final MonthNestArray5 outer;

	MonthNestRef6(MonthNestArray5 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The array copies the name eze$Temp87 and the four-1 format and overwrites value, so a
		// second call discards the array built by the first.
		value = new MonthNestArray7(this, "eze$Temp87", program, 0, 10, Integer.MAX_VALUE, "1111Q'yyyyyyyyyMM';");
	}
}
