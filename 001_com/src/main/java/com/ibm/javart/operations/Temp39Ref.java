/*
 * Element of Temp38Array whose createNewValue, on each call, assigns a new Java2Egl$300 named
 * eze$Temp39 with key "11f;", passing itself as the first argument.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp39Ref extends ReferenceArrayRef {

	/* package */ Temp39Ref(Temp38Array owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Java2Egl$300(this, "eze$Temp39", program, 0, 10, 0x7fffffff, "11f;");
	}

	final Temp38Array owner;
	private static final long serialVersionUID = 70L;
}
