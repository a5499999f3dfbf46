/*
 * Fourth array level under ResultRef, created by Temp51Ref, whose Temp52Ref elements each build a
 * Temp53RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp52RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp51Ref owner;
	
	Temp52RefArray(Temp51Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// Returns a fresh holder each time, and its array stays null until createNewValue assigns
		// one.
		return new Temp52Ref(this, "eze$Temp52", null, "111B;");
	}
}
