package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Third char array level; each element it makes is a CharRef6 with four leading 1s.
 */
class CharArray5 extends ReferenceArray {
	final CharRef4 outer;
	CharArray5(CharRef4 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The element gets a null array and the next temporary name, eze$Temp3.
		return new CharRef6(this, "eze$Temp3", null, "1111C1;");
	}
	
	}
