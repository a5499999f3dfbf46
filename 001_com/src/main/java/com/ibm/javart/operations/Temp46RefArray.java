/*
 * Second array level of the Temp45 chain: created by Temp45Ref, it makes Temp46Ref elements, each
 * of which in turn builds a Temp47RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp46RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp45Ref owner;
	
	Temp46RefArray(Temp45Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new element has no array until its createNewValue runs, and this becomes its owner.
		return new Temp46Ref(this, "eze$Temp46", null, "111d32:2;");
	}
}
