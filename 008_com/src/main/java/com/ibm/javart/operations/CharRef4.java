package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Holder at the third char level; its nested array is built only on demand.
 */
class CharRef4 extends ReferenceArrayRef {
	final CharArray3 outer;
	CharRef4(CharArray3 outer, String name, ReferenceArray referenceArray, String stringRep) {
		super(name, referenceArray, stringRep);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public void createNewValue(Program parent) throws JavartException {
		// Same bounds as the other char levels: 0, 10 and Integer.MAX_VALUE.
		this.value = new CharArray5(this, "eze$Temp2", parent, 0, 10, 2147483647, "11111C1;");
	}
	
	}
