/*
 * Array level whose makeNewElement returns a Java2Egl$360 named eze$Temp4, constructed with a null
 * array. Java2Egl$360.createNewValue is what assigns that element a Java2Egl$361 array, with the
 * same 11C1; signature it was given here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$359 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$358 outer;

	Java2Egl$359(Java2Egl$358 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$360(this, "eze$Temp4", null, "11C1;");
	}
}
