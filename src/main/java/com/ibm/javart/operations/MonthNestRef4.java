/*
 * Reference made by MonthNestArray3 that builds the next month array level, MonthNestArray5, and
 * keeps a final link to the array that created it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthNestRef4 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final MonthNestArray3 outer;

	MonthNestRef4(MonthNestArray3 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The new array is named eze$Temp86, takes this element's five-1 format, and uses the same
		// 0, 10 and Integer.MAX_VALUE arguments as every level.
		value = new MonthNestArray5(this, "eze$Temp86", program, 0, 10, Integer.MAX_VALUE, "11111Q'yyyyyyyyyMM';");
	}
}
