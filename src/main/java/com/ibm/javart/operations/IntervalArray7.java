package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Fourth interval array level; each element it makes is an IntervalRef8 with two leading 1s.
 */
class IntervalArray7 extends ReferenceArray {
	final IntervalRef6 outer;
	IntervalArray7(IntervalRef6 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The temporary name goes up by one here, to eze$Temp79.
		return new IntervalRef8(this, "eze$Temp79", null, "11q'dddddddddHHmmssffffff';");
	}
	
	}
