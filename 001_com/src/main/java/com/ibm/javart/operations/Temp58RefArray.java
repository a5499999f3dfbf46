/*
 * Fourth array level under LaterResultRef, built by Temp57Ref: its makeNewElement yields Temp58Ref
 * holders with this array as owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp58RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp57Ref owner;
	
	Temp58RefArray(Temp57Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// Each call returns a new holder, so elements never share one instance.
		return new Temp58Ref(this, "eze$Temp58", null, "111f;");
	}
}
