/*
 * Innermost bigint array level, built by BigintTemp41Ref; unlike the levels above it, its slots
 * hold BigintArrayRef elements from the ref package rather than another generated ref class, so
 * the chain ends here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp41Array extends ReferenceArray {
	final BigintTemp41Ref outer;
	BigintTemp41Array(BigintTemp41Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// No outer link is passed to BigintArrayRef.
		return new BigintArrayRef("eze$Temp42", null,
		/*ez*/"1B;");
	}
	
	private static final long serialVersionUID = 70L;
}
