/*
 * Element reference made by IntervalArray1.makeNewElement; outer keeps that array, and
 * createNewValue gives it an empty IntervalArray3.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntervalRef2 extends ReferenceArrayRef {
	final IntervalArray1 outer;
	IntervalRef2(IntervalArray1 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * Each call replaces value with a new array named eze$Temp76, the same name IntervalArray1
	 * gave this reference, so every reference and its array share one name.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new IntervalArray3(this, "eze$Temp76", program, 0, 10, 2147483647, "11111q'dddddddddHHmmssffffff';");
	}
	
	}
