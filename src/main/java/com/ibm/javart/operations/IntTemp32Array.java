/*
 * Third int array level, built by IntTemp32Ref; every slot it creates is an IntTemp33Ref that
 * holds this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class IntTemp32Array extends ReferenceArray {
	final IntTemp32Ref outer;
	IntTemp32Array(IntTemp32Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID matches the one IntTemp33Ref.createNewValue gives its array.
		return new IntTemp33Ref(this, "eze$Temp33", null,
		/*ez*/"1111I;");
	}
	
	private static final long serialVersionUID = 70L;
}
