/*
 * Array of Temp35Ref elements; makeNewElement gives each one this array as its owner, the name
 * eze$Temp35, the key "11B;" and a null array argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp34Array extends ReferenceArray {

	/* package */ Temp34Array(Temp34Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The key drops one leading '1' from this array's key "111B;".
		return new Temp35Ref(this, "eze$Temp35", null, "11B;");
	}

	/**
	 * Set from the Temp34Ref that built this array.
	 */
	final Temp34Ref owner;
	private static final long serialVersionUID = 70L;
}
