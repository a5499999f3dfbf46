package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Holder at the third interval level; its nested array is built only by createNewValue.
 */
class IntervalRef4 extends ReferenceArrayRef {
	final IntervalArray3 outer;
	IntervalRef4(IntervalArray3 outer, String name, ReferenceArray referenceArray, String stringRep) {
		super(name, referenceArray, stringRep);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public void createNewValue(Program parent) throws JavartException {
		// Same bounds as the other levels: lower 0, length 10, limit Integer.MAX_VALUE.
		this.value = new IntervalArray5(this, "eze$Temp77", parent, 0, 10, 2147483647, "1111q'dddddddddHHmmssffffff';");
	}
	
	}
