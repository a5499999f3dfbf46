package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * First interval array level; its elements are IntervalRef2 holders whose type string has five
 * leading 1s.
 */
class IntervalArray1 extends ReferenceArray {
	final IntervalRef0 outer;
	IntervalArray1(IntervalRef0 outer, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		// Set after super, as Java 17 needs; no override run by the superclass constructor reads it.
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	public Reference makeNewElement(Program program) throws JavartException {
		// New elements start with a null array, created later by IntervalRef2.createNewValue.
		return new IntervalRef2(this, "eze$Temp76", null, "11111q'dddddddddHHmmssffffff';");
	}
	
	}
