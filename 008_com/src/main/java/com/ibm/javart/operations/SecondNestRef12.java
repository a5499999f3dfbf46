/*
 * Innermost reference of the nested second-interval chain, made by SecondNestArray11;
 * createNewValue gives it a SecondIntervalArray rather than another ReferenceArray, which ends the
 * nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.resources.Program;

// Innermost level: holds the second-interval values themselves.
class SecondNestRef12 extends SecondIntervalArrayRef {
	private static final long serialVersionUID = 70L;
	final SecondNestArray11 outer;

	SecondNestRef12(SecondNestArray11 outer, String name, SecondIntervalArray parent, String qualifiedFormat) {
		super(name, parent, qualifiedFormat);
		this.outer = outer;
	}

	public void createNewValue(Program program) throws JavartException {
		// The array reuses the element's name eze$Temp96 and one-1 format; the numeric arguments
		// after the first three are passed to SecondIntervalArray as they stand, and each call
		// replaces any previous value.
		value = new SecondIntervalArray("eze$Temp96", program, 0, 10, Integer.MAX_VALUE, -2, 9, 2, 2, 2, 6, 86399999999999L, "1q'dddddddddHHmmssffffff';");
	}
}
