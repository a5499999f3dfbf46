/*
 * Top of the Temp1 chain, owned by Java2Egl$60: makeNewElement produces Temp1Ref elements, and
 * each of those builds a BooleanRefArray through createNewValue.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp1RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$60 owner;
	
	Temp1RefArray(Java2Egl$60 owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new element starts with a null array, and this is passed as owner so the element
		// keeps a link back to its container.
		return new Temp1Ref(this, "eze$Temp1", null, "11?0;");
	}
}
