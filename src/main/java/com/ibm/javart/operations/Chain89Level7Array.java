package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Chain89Level7Array extends ReferenceArray {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain89Level6Ref parent;
	
	Chain89Level7Array(Chain89Level6Ref parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {		
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.parent = parent;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with no value; its signature matches the one
		// Chain89Level8Ref.createNewValue uses.
		return new Chain89Level8Ref(this, "eze$Temp10", null, "111S;");
	}
}
