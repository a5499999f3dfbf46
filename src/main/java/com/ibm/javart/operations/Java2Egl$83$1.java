/*
 * Outer array of the Java2Egl$83 chain, built by Java2Egl$83.createNewValue as "result";
 * makeNewElement makes each new element a Java2Egl$83$1$1 ref that holds a nested array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1 extends ReferenceArray {
	final Java2Egl$83 parent;
	Java2Egl$83$1(Java2Egl$83 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}
	/**
	 * Gives each new ref this array as its parent and null as its value argument, under
	 * "eze$Temp56".
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$83$1$1(this, "eze$Temp56", null, "11111K;");
	}
	private static final long serialVersionUID = 70L;
}
