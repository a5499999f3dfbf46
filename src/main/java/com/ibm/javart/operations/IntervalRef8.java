/*
 * Element reference made by IntervalArray7.makeNewElement; outer keeps that array, and
 * createNewValue builds an IntervalArray9, whose elements are IntervalRef10.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntervalRef8 extends ReferenceArrayRef {
	final IntervalArray7 outer;
	IntervalRef8(IntervalArray7 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * Reuses eze$Temp79 and the two-'1' signature that IntervalArray7 gave this reference; the
	 * next level down drops to a single '1'.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new IntervalArray9(this, "eze$Temp79", program, 0, 10, 2147483647, "11q'dddddddddHHmmssffffff';");
	}
	
	}
