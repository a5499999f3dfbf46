/*
 * Element of ResultArray2 whose createNewValue, on each call, assigns a new Temp33Array that
 * shares this ref's name eze$Temp33 and key "1111B;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp33Ref extends ReferenceArrayRef {

	/* package */ Temp33Ref(ResultArray2 owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Temp33Array(this, "eze$Temp33", program, 0, 10, 0x7fffffff, "1111B;");
	}

	final ResultArray2 owner;
	private static final long serialVersionUID = 70L;
}
