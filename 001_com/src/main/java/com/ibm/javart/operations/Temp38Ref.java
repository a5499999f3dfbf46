/*
 * Element of Temp37Array whose createNewValue, on each call, assigns a new Temp38Array that shares
 * this ref's name eze$Temp38 and key "111f;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp38Ref extends ReferenceArrayRef {

	/* package */ Temp38Ref(Temp37Array owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Temp38Array(this, "eze$Temp38", program, 0, 10, 0x7fffffff, "111f;");
	}

	final Temp37Array owner;
	private static final long serialVersionUID = 70L;
}
