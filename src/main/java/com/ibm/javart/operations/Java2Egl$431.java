/*
 * Array level whose makeNewElement yields Java2Egl$432 references named eze$Temp39, each owned by
 * this array; those references create the Java2Egl$433 arrays whose elements end the chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$431 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$430 owner;
	
	Java2Egl$431(Java2Egl$430 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$432(this, "eze$Temp39", null, "11d32:2;");
	}
}
