/*
 * Innermost reference of the interval chain, made by IntervalArray9; unlike the levels above, it
 * holds a SecondIntervalArray built directly rather than a nested array subclass.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.resources.Program;

class IntervalRef10 extends SecondIntervalArrayRef {
	final IntervalArray9 outer;
	IntervalRef10(IntervalArray9 outer, String name, SecondIntervalArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The name eze$Temp80 and the single-'1' signature repeat what IntervalArray9 gave this
	 * reference; the remaining numeric arguments pass straight to SecondIntervalArray.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new SecondIntervalArray("eze$Temp80", program, 0, 10, 2147483647, -2, 9, 2, 2, 2, 6, 86399999999999L, "1q'dddddddddHHmmssffffff';");
	}
	
	}
