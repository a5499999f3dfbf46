package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Second interval array level; it makes IntervalRef4 elements, one leading 1 fewer.
 */
class IntervalArray3 extends ReferenceArray {
	final IntervalRef2 outer;
	IntervalArray3(IntervalRef2 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// The temporary name goes up by one here as the nesting depth goes down by one.
		return new IntervalRef4(this, "eze$Temp77", null, "1111q'dddddddddHHmmssffffff';");
	}
	
	}
