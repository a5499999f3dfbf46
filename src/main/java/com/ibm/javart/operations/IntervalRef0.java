/*
 * Outermost reference of a six-level interval chain: createNewValue builds IntervalArray1, and the
 * levels descend through IntervalRef2 to IntervalRef10's SecondIntervalArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntervalRef0 extends ReferenceArrayRef {
	IntervalRef0(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The signature has six leading '1' characters, and each deeper level's signature drops one of
	 * them.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new IntervalArray1(this, "result", program, 0, 10, 2147483647, "111111q'dddddddddHHmmssffffff';");
	}
	
	}
