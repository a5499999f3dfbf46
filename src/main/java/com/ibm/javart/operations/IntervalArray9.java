package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Last nested reference level; its elements are IntervalRef10 holders of typed second-interval
 * arrays.
 */
class IntervalArray9 extends ReferenceArray {
	final IntervalRef8 outer;
	IntervalArray9(IntervalRef8 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// One leading 1 remains, so the next level down holds interval values.
		return new IntervalRef10(this, "eze$Temp80", null, "1q'dddddddddHHmmssffffff';");
	}
	
	}
