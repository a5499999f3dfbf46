package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Chain89Level8Ref extends ReferenceArrayRef {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain89Level7Array parent;
	
	Chain89Level8Ref(Chain89Level7Array parent, String name, ReferenceArray value, String signature) {
		super(name, value, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.parent = parent;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		// Overwrites any current value: index base 0, size 10, max Integer.MAX_VALUE.
		value = new Chain89Level9Array(this, "eze$Temp10", program, 0, 10, Integer.MAX_VALUE, "111S;");
	}
}
