/*
 * Fifth int array level, built by IntTemp34Ref; new slots get an IntTemp35Ref, whose array is the
 * last reference level before plain IntArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp34Array extends ReferenceArray {
	final IntTemp34Ref outer;
	IntTemp34Array(IntTemp34Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID equals the one IntTemp35Ref.createNewValue gives its array.
		return new IntTemp35Ref(this, "eze$Temp35", null,
		/*ez*/"11I;");
	}
	
	private static final long serialVersionUID = 70L;
}
