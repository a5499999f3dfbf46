/*
 * Third array level of the Temp45 chain, built by Temp46Ref, whose elements are Temp47Ref holders
 * that each build a Temp48RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp47RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp46Ref owner;
	
	Temp47RefArray(Temp46Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// Each call returns a new holder with a null array and this as owner.
		return new Temp47Ref(this, "eze$Temp47", null, "11d32:2;");
	}
}
