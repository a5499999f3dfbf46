/*
 * Third bigint array level, built by BigintTemp38Ref; every slot it creates is a BigintTemp39Ref
 * that points back at this array as its outer link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class BigintTemp38Array extends ReferenceArray {
	final BigintTemp38Ref outer;
	BigintTemp38Array(BigintTemp38Ref outer, String name, Program program, int size, int capacity, int maxSize, /*ez*/String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.outer = outer;
	}
	public Reference makeNewElement(Program program) throws JavartException {
		// The type ID equals the one BigintTemp39Ref.createNewValue gives its array.
		return new BigintTemp39Ref(this, "eze$Temp39", null,
		/*ez*/"1111B;");
	}
	
	private static final long serialVersionUID = 70L;
}
