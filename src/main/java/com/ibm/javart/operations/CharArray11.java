package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Last nested char reference level; its elements hold typed CharArray leaves.
 */
class CharArray11 extends ReferenceArray {
	final CharRef10 outer;
	CharArray11(CharRef10 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// One leading 1 remains, so the next level down holds char values.
		return new CharRef12(this, "eze$Temp6", null, "1C1;");
	}
	
	}
