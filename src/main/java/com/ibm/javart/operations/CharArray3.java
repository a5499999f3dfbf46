package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Second char array level; each element it makes is a CharRef4 with five leading 1s.
 */
class CharArray3 extends ReferenceArray {
	final CharRef2 outer;
	CharArray3(CharRef2 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The temporary name goes up by one here as the nesting depth goes down by one.
		return new CharRef4(this, "eze$Temp2", null, "11111C1;");
	}
	
	}
