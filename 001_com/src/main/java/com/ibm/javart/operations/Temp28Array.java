/*
 * Innermost array of the Temp26 chain: makeNewElement returns a BigintArrayRef named eze$Temp28
 * with key "1B;" and a null array argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp28Array extends ReferenceArray {

	/* package */ Temp28Array(Temp27Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// No owner is passed, so the upward links stop at this array.
		return new BigintArrayRef("eze$Temp28", null, "1B;");
	}

	/**
	 * Set from the Temp27Ref that built this array.
	 */
	final Temp27Ref owner;
	private static final long serialVersionUID = 70L;
}
