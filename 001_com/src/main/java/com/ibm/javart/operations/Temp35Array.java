/*
 * Innermost array of the ResultRef2 chain: makeNewElement returns a BigintArrayRef named
 * eze$Temp36 with key "1B;" and a null array argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp35Array extends ReferenceArray {

	/* package */ Temp35Array(Temp35Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// No owner is passed, so the upward links from ResultRef2 stop at this array.
		return new BigintArrayRef("eze$Temp36", null, "1B;");
	}

	/**
	 * Set from the Temp35Ref that built this array.
	 */
	final Temp35Ref owner;
	private static final long serialVersionUID = 70L;
}
