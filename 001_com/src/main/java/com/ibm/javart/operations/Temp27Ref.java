/*
 * Element of Temp27Array whose createNewValue, on each call, assigns a new Temp28Array that shares
 * this ref's name eze$Temp27 and key "11B;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp27Ref extends ReferenceArrayRef {

	/* package */ Temp27Ref(Temp27Array owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Temp28Array(this, "eze$Temp27", program, 0, 10, 0x7fffffff, "11B;");
	}

	final Temp27Array owner;
	private static final long serialVersionUID = 70L;
}
