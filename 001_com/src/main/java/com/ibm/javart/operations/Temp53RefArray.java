/*
 * Fifth array level under ResultRef, created by Temp52Ref: its Temp53Ref elements are the holders
 * whose arrays end the chain with BigintRefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp53RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp52Ref owner;
	
	Temp53RefArray(Temp52Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new holder starts with a null array and keeps this as its owner.
		return new Temp53Ref(this, "eze$Temp53", null, "11B;");
	}
}
