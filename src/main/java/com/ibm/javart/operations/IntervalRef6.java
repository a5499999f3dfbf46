/*
 * Element reference made by IntervalArray5.makeNewElement; outer keeps that array, and
 * createNewValue supplies the IntervalArray7 this reference holds.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntervalRef6 extends ReferenceArrayRef {
	final IntervalArray5 outer;
	IntervalRef6(IntervalArray5 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * Reuses eze$Temp78 and the three-'1' signature that IntervalArray5 gave this reference, and
	 * each call replaces any earlier array.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new IntervalArray7(this, "eze$Temp78", program, 0, 10, 2147483647, "111q'dddddddddHHmmssffffff';");
	}
	
	}
