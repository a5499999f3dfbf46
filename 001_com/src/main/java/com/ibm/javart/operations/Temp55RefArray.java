/*
 * First array level under LaterResultRef, whose elements are Temp55Ref holders, and each level
 * below repeats the holder-then-array pattern down to Temp58RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp55RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final LaterResultRef owner;
	
	Temp55RefArray(LaterResultRef owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new holder starts with a null array, and passing this gives it a link back to this
		// container.
		return new Temp55Ref(this, "eze$Temp55", null, "111111f;");
	}
}
