/*
 * Element of Temp34Array whose createNewValue, on each call, assigns a new Temp35Array that shares
 * this ref's name eze$Temp35 and key "11B;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp35Ref extends ReferenceArrayRef {

	/* package */ Temp35Ref(Temp34Array owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Temp35Array(this, "eze$Temp35", program, 0, 10, 0x7fffffff, "11B;");
	}

	final Temp34Array owner;
	private static final long serialVersionUID = 70L;
}
