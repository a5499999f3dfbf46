/*
 * Sixth and last reference-array level of the Egl95 chain, built by Java2Egl95ArrayRef10; its
 * elements are Java2Egl95NumericRef12 references, which hold decimal numeric arrays instead of
 * further reference arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl95Array11 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl95ArrayRef10 outer; 
	
	Java2Egl95Array11(final Java2Egl95ArrayRef10 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The signature "1d32:2;" is the shortest in this chain, one leading character fewer than
		// this array's own.
		return new Java2Egl95NumericRef12(this, "eze$Temp48", null, "1d32:2;");
	}
	
}
