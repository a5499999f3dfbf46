/*
 * Array of Temp27Ref elements; makeNewElement gives each one this array as its owner, the name
 * eze$Temp27, the key "11B;" and a null array argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp27Array extends ReferenceArray {

	/* package */ Temp27Array(Temp26Ref owner, String caseSensitiveName, Program program, int firstIndex, int initialSize, int maxSize, String typeKey) throws JavartException {
		super(caseSensitiveName, program, firstIndex, initialSize, maxSize, typeKey);
		this.owner = owner;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		// The key drops one leading '1' from this array's key "111B;".
		return new Temp27Ref(this, "eze$Temp27", null, "11B;");
	}

	final Temp26Ref owner;
	private static final long serialVersionUID = 70L;
}
