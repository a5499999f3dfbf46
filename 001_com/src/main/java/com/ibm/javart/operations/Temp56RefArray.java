/*
 * Second array level under LaterResultRef, built by Temp55Ref, whose Temp56Ref elements each build
 * a Temp57RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp56RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp55Ref owner;
	
	Temp56RefArray(Temp55Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// Each call returns a separate holder whose array stays null until its createNewValue
		// runs.
		return new Temp56Ref(this, "eze$Temp56", null, "11111f;");
	}
}
