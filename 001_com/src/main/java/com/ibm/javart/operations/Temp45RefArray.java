/*
 * Top of the Temp45 chain, owned by Java2Egl$608: holders and arrays alternate down through the
 * Temp46 and Temp47 levels to Temp48Ref, which holds a NumericDecArray.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp45RefArray extends ReferenceArray {
	
	private static final long serialVersionUID = 70L;
	final Java2Egl$608 owner;
	
	Temp45RefArray(Java2Egl$608 owner, String name, Program program, int first, int last, int maxOccurs, String characteristics) throws JavartException{
		super(name, program, first, last, maxOccurs, characteristics);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException {
		// The new element has a null array, and its createNewValue later builds a Temp46RefArray
		// with this same characteristics string.
		return new Temp45Ref(this, "eze$Temp45", null, "1111d32:2;");
	}
}
