/*
 * Array of Temp38Ref elements below Temp37Ref; makeNewElement gives each one this array as its
 * owner, the name eze$Temp38 and key "111f;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp37Array extends ReferenceArray {

	/* package */ Temp37Array(Temp37Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The key drops one leading '1' from this array's key "1111f;".
		return new Temp38Ref(this, "eze$Temp38", null, "111f;");
	}

	/**
	 * Set from the Temp37Ref that built this array.
	 */
	final Temp37Ref owner;
	private static final long serialVersionUID = 70L;
}
