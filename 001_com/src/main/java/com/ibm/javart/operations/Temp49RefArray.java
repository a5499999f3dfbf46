/*
 * First array level under ResultRef: its elements are Temp49Ref holders, and each level below
 * repeats this holder-then-array pattern down to BigintRefArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp49RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final ResultRef owner;
	
	Temp49RefArray(ResultRef owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new holder starts with a null array, and passing this gives it a link back to this
		// container.
		return new Temp49Ref(this, "eze$Temp49", null, "111111B;");
	}
}
