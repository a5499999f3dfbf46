/*
 * Array level second from the top of the Java2Egl$83 chain; each element it creates is a
 * Java2Egl$83$1$1$1$1 ref linked back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$83$1$1$1 extends ReferenceArray {
	final Java2Egl$83$1$1 parent;
	Java2Egl$83$1$1$1(Java2Egl$83$1$1 parent, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, size, capacity, maxSize, signature);
		this.parent = parent;
	}
	/**
	 * New elements start with null as their value argument and share the access code "eze$Temp57".
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$83$1$1$1$1(this, "eze$Temp57", null, "1111K;");
	}
	private static final long serialVersionUID = 70L;
}
