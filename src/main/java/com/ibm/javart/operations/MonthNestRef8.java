/*
 * Reference made by MonthNestArray7 that builds a MonthNestArray9 on createNewValue, passing
 * itself in as that array's outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthNestRef8 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final MonthNestArray7 outer;

	MonthNestRef8(MonthNestArray7 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The name eze$Temp88 and three-1 format carry over to the new array, whose own elements
		// then get two leading 1s.
		value = new MonthNestArray9(this, "eze$Temp88", program, 0, 10, Integer.MAX_VALUE, "111Q'yyyyyyyyyMM';");
	}
}
