/*
 * Array of Temp39Ref elements; makeNewElement gives each one this array as its owner, the name
 * eze$Temp39, the key "11f;" and a null array argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp38Array extends ReferenceArray {

	/* package */ Temp38Array(Temp38Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The key drops one leading '1' from this array's key "111f;".
		return new Temp39Ref(this, "eze$Temp39", null, "11f;");
	}

	/**
	 * Set from the Temp38Ref that built this array.
	 */
	final Temp38Ref owner;
	private static final long serialVersionUID = 70L;
}
