/*
 * Second array level of the decimal chain, built by DecimalTemp43Ref; each new slot is filled with
 * a DecimalTemp44Ref that keeps this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class DecimalTemp43Array extends ReferenceArray {
	final DecimalTemp43Ref outer;
	DecimalTemp43Array(DecimalTemp43Ref outer, String referenceID, Program program_, int minSize_, int initSize_, int increasedSizeIncrement, /*ez*/String typeID_) throws JavartException {
		super(referenceID, program_, minSize_, initSize_, increasedSizeIncrement, typeID_);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID equals the one DecimalTemp44Ref.createNewValue uses.
		return new DecimalTemp44Ref(this, "eze$Temp44", null,
		/*ez*/"11111d32:2;");
	}
	
	private static final long serialVersionUID = 70L;
}
