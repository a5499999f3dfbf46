/*
 * Root of the Chain89 nesting. It is a reference array with no parent field, and its
 * createNewValue assigns a new Chain89Level1Array named "result" that links back to this
 * reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Chain89Level0Ref extends ReferenceArrayRef {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	
	Chain89Level0Ref(String name, ReferenceArray value, String signature) {
		super(name, value, signature);
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		value = new Chain89Level1Array(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111S;");
	}
}
