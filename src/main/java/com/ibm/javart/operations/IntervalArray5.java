package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Third interval array level; each element it makes is an IntervalRef6 with three leading 1s.
 */
class IntervalArray5 extends ReferenceArray {
	final IntervalRef4 outer;
	IntervalArray5(IntervalRef4 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The element starts with a null array; IntervalRef6 fills it on demand.
		return new IntervalRef6(this, "eze$Temp78", null, "111q'dddddddddHHmmssffffff';");
	}
	
	}
