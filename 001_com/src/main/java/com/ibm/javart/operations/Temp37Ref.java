/*
 * Element of ResultArray3 whose createNewValue, on each call, assigns a new Temp37Array that
 * shares this ref's name eze$Temp37 and key "1111f;".
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp37Ref extends ReferenceArrayRef {

	/* package */ Temp37Ref(ResultArray3 owner, String caseSensitiveName, ReferenceArray disposition, String typeKey) {
		super(caseSensitiveName, disposition, typeKey);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Sized like the other arrays here: index 0, 10 slots, 0x7fffffff maximum.
		value = new Temp37Array(this, "eze$Temp37", program, 0, 10, 0x7fffffff, "1111f;");
	}

	final ResultArray3 owner;
	private static final long serialVersionUID = 70L;
}
