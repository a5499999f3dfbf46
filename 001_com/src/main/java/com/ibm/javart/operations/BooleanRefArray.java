/*
 * Innermost level of the Temp1 chain: built by Temp1Ref.createNewValue, its elements are
 * BooleanArrayRef holders instead of further owner-linked arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BooleanRefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp1Ref owner;
	
	BooleanRefArray(Temp1Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// Each call makes a new holder with a null array, so no two elements start out sharing
		// one.
		return new BooleanArrayRef("eze$Temp2", null, "1?0;");
	}
}
