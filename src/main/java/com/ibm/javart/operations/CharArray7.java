package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Fourth char array level; each element it makes is a CharRef8 with three leading 1s.
 */
class CharArray7 extends ReferenceArray {
	final CharRef6 outer;
	CharArray7(CharRef6 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null array; CharRef8 creates it on demand.
		return new CharRef8(this, "eze$Temp4", null, "111C1;");
	}
	
	}
