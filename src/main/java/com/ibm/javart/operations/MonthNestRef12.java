/*
 * End of the nested month-interval chain, made by MonthNestArray11; createNewValue gives it a
 * MonthIntervalArray rather than another array of references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.resources.Program;

// Innermost level: holds the month-interval values themselves.
class MonthNestRef12 extends MonthIntervalArrayRef {
	private static final long serialVersionUID = 70L;
	final MonthNestArray11 outer;

	MonthNestRef12(MonthNestArray11 outer, String name, MonthIntervalArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The MonthIntervalArray takes the element's name eze$Temp90 and one-1 format; the numeric
		// arguments after the first three go to its constructor unchanged, and a new call replaces
		// the previous array.
		value = new MonthIntervalArray("eze$Temp90", program, 0, 10, Integer.MAX_VALUE, -2, 9, 2, 11999999999L, "1Q'yyyyyyyyyMM';");
	}
}
