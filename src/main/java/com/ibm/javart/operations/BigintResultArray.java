/*
 * Outermost array level of the bigint chain; BigintResultRef builds it, and each new slot is
 * filled with a BigintTemp37Ref that links back here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintResultArray extends ReferenceArray {
	final BigintResultRef outer;
	BigintResultArray(BigintResultRef outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID matches the one BigintTemp37Ref.createNewValue uses, and scope is null.
		return new BigintTemp37Ref(this, "eze$Temp37", null,
		/*ez*/"111111B;");
	}
	
	private static final long serialVersionUID = 70L;
}
