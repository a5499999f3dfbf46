/*
 * Third array level under LaterResultRef, created by Temp56Ref, whose Temp57Ref elements each
 * build a Temp58RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp57RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp56Ref owner;
	
	Temp57RefArray(Temp56Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new holder starts with a null array and keeps this as owner.
		return new Temp57Ref(this, "eze$Temp57", null, "1111f;");
	}
}
