/*
 * Last reference-array level of the Temp45 chain: built by Temp47Ref, it yields Temp48Ref
 * elements, each holding a NumericDecArray of its own.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp48RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp47Ref owner;
	
	Temp48RefArray(Temp47Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null NumericDecArray, and this is kept as its owner.
		return new Temp48Ref(this, "eze$Temp48", null, "1d32:2;");
	}
}
