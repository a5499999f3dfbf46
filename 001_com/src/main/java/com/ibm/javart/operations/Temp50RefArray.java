/*
 * Second array level under ResultRef, built by Temp49Ref: it makes Temp50Ref holders, and each one
 * builds a Temp51RefArray when its createNewValue is called.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp50RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp49Ref owner;
	
	Temp50RefArray(Temp49Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// Each call returns a separate holder whose array stays null until its createNewValue
		// runs.
		return new Temp50Ref(this, "eze$Temp50", null, "11111B;");
	}
}
