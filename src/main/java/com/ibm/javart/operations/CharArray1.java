package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * First char array level; its elements are CharRef2 holders with six leading 1s.
 */
class CharArray1 extends ReferenceArray {
	final CharRef0 outer;
	CharArray1(CharRef0 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// New elements start with a null array, built later by createNewValue.
		return new CharRef2(this, "eze$Temp1", null, "111111C1;");
	}
	
	}
