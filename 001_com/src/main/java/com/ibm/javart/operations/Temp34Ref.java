/*
 * Element of Temp33Array whose createNewValue, on each call, assigns a new Temp34Array that shares
 * this ref's name eze$Temp34 and key "111B;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp34Ref extends ReferenceArrayRef {

	/* package */ Temp34Ref(Temp33Array owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Temp34Array(this, "eze$Temp34", program, 0, 10, 0x7fffffff, "111B;");
	}

	final Temp33Array owner;
	private static final long serialVersionUID = 70L;
}
