/*
 * Third array level under ResultRef, built by Temp50Ref, whose Temp51Ref elements each hold a
 * Temp52RefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp51RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Temp50Ref owner;
	
	Temp51RefArray(Temp50Ref owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new element starts with a null array and this as owner, matching the levels above.
		return new Temp51Ref(this, "eze$Temp51", null, "1111B;");
	}
}
