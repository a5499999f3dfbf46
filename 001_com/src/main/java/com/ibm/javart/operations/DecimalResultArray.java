/*
 * Outermost array level of the decimal result chain: DecimalResultRef builds it, and each new slot
 * receives a DecimalTemp43Ref linked back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class DecimalResultArray extends ReferenceArray {
	final DecimalResultRef outer;
	DecimalResultArray(DecimalResultRef outer, String referenceID, Program program_, int minSize_, int initSize_, int increasedSizeIncrement, /*ez*/String typeID_) throws JavartException {
		super(referenceID, program_, minSize_, initSize_, increasedSizeIncrement, typeID_);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// Scope stays null, and the type ID matches the one DecimalTemp43Ref.createNewValue uses
		// for the array it builds.
		return new DecimalTemp43Ref(this, "eze$Temp43", null,
		/*ez*/"111111d32:2;");
	}
	
	private static final long serialVersionUID = 70L;
}
