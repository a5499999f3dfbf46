/*
 * Element reference made by IntervalArray3.makeNewElement; outer keeps that array, and
 * createNewValue fills value with an IntervalArray5 one level deeper.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class IntervalRef4 extends ReferenceArrayRef {
	final IntervalArray3 outer;
	IntervalRef4(IntervalArray3 outer, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * If the IntervalArray5 constructor throws JavartException, the assignment never happens and
	 * value keeps its previous array; eze$Temp77 repeats this reference's own name.
	 */
	public void createNewValue(Program program) throws JavartException {
		// Same bounds as the other levels: size 0, capacity 10, maxSize Integer.MAX_VALUE.
		this.value = new IntervalArray5(this, "eze$Temp77", program, 0, 10, 2147483647, "1111q'dddddddddHHmmssffffff';");
	}
	
	}
