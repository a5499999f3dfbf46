/*
 * Element ref in each DecimalResultArray slot; createNewValue builds the next level down, a
 * DecimalTemp43Array, with this ref as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class DecimalTemp43Ref extends ReferenceArrayRef {
	final DecimalResultArray outer;
	DecimalTemp43Ref(DecimalResultArray outer, String referenceID_, ReferenceArray scope_, String typeID_) {
		super(referenceID_, scope_, typeID_);
		this.outer = outer;
	}
	public void createNewValue(Program program) throws JavartException {
		// Passes the same 0, 10 and Integer.MAX_VALUE sizes as the other decimal levels.
		value =  new DecimalTemp43Array(this, "eze$Temp43",
		program, 0, 10, Integer.MAX_VALUE, /*ez*/"111111d32:2;");
	}
	private static final long serialVersionUID = 70L;
}
