package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Fifth char array level; each element it makes is a CharRef10 with two leading 1s.
 */
class CharArray9 extends ReferenceArray {
	final CharRef8 outer;
	CharArray9(CharRef8 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The temporary name goes up by one here, to eze$Temp5.
		return new CharRef10(this, "eze$Temp5", null, "11C1;");
	}
	
	}
