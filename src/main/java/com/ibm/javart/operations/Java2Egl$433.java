/*
 * Last reference-array level of the Java2Egl$424 chain: makeNewElement returns a Java2Egl$434, a
 * NumericDecArrayRef named eze$Temp40, so elements at this level hold NumericDecArray values
 * rather than further reference arrays.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$433 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$432 owner;
	
	Java2Egl$433(Java2Egl$432 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$434(this, "eze$Temp40", null, "1d32:2;");
	}
}
