/*
 * Array of Temp34Ref elements below Temp33Ref; makeNewElement gives each one this array as its
 * owner, the name eze$Temp34 and key "111B;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp33Array extends ReferenceArray {

	/* package */ Temp33Array(Temp33Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The key drops one leading '1' from this array's key "1111B;".
		return new Temp34Ref(this, "eze$Temp34", null, "111B;");
	}

	/**
	 * Set from the Temp33Ref that built this array.
	 */
	final Temp33Ref owner;
	private static final long serialVersionUID = 70L;
}
