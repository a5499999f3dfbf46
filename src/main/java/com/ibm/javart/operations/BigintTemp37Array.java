/*
 * Second bigint array level, built by BigintTemp37Ref; each new slot holds a BigintTemp38Ref
 * linked to this array, and the chain continues down to BigintTemp41Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp37Array extends ReferenceArray {
	final BigintTemp37Ref outer;
	BigintTemp37Array(BigintTemp37Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID matches the one BigintTemp38Ref.createNewValue passes, and scope is null.
		return new BigintTemp38Ref(this, "eze$Temp38", null,
		/*ez*/"11111B;");
	}
	
	private static final long serialVersionUID = 70L;
}
