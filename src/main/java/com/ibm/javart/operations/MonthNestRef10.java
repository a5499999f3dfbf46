/*
 * Element reference of MonthNestArray9 whose createNewValue builds MonthNestArray11, the last
 * array of references before the month-interval values.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthNestRef10 extends ReferenceArrayRef {
	private static final long serialVersionUID = 70L;
	final MonthNestArray9 outer;

	MonthNestRef10(MonthNestArray9 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// Reuses the element's name eze$Temp89 and two-1 format for the new array, and replaces
		// any existing value on each call.
		value = new MonthNestArray11(this, "eze$Temp89", program, 0, 10, Integer.MAX_VALUE, "11Q'yyyyyyyyyMM';");
	}
}
