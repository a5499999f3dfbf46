/*
 * Array level in a nested chain of generated arrays and references. makeNewElement builds each
 * element as a Java2Egl$356 that keeps this array as its outer and is constructed with a null
 * array. That element's createNewValue is what assigns it an array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$355 extends ReferenceArray {
	private static final long serialVersionUID = 70L;
	final Java2Egl$354 outer;

	Java2Egl$355(Java2Egl$354 outer, String name, Program program, int initialSize, int capacity, int maxSize, String signature) throws JavartException {
		super(name, program, initialSize, capacity, maxSize, signature);
		this.outer = outer;
	}

	public Reference makeNewElement(Program program) throws JavartException {
		return new Java2Egl$356(this, "eze$Temp2", null, "1111C1;");
	}
}
