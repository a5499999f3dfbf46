/*
 * Fifth bigint array level, built by BigintTemp40Ref; new slots receive a BigintTemp41Ref, whose
 * array is the last reference level before plain BigintArrayRef elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp40Array extends ReferenceArray {
	final BigintTemp40Ref outer;
	BigintTemp40Array(BigintTemp40Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID equals what BigintTemp41Ref.createNewValue gives its array.
		return new BigintTemp41Ref(this, "eze$Temp41", null,
		/*ez*/"11B;");
	}
	
	private static final long serialVersionUID = 70L;
}
