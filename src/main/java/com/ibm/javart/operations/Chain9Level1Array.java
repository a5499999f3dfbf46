package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

class Chain9Level1Array extends ReferenceArray {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain9Level0Ref parent;
	
	Chain9Level1Array(Chain9Level0Ref parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {		
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.parent = parent;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		// Last array level: elements are plain StringArrayRef, holding no parent and no value yet.
		return new StringArrayRef("eze$Temp1", null, "1?S;");
	}
}
