/*
 * Element of the top MonthNestArray; createNewValue builds the second array level,
 * MonthNestArray3, and passes this reference in as that array's outer.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthNestRef2 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final MonthNestArray outer;

	MonthNestRef2(MonthNestArray outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The name eze$Temp85 and the six-1 format match what MonthNestArray gave this element, so
		// the element and its array agree.
		value = new MonthNestArray3(this, "eze$Temp85", program, 0, 10, Integer.MAX_VALUE, "111111Q'yyyyyyyyyMM';");
	}
}
