/*
 * Array level whose makeNewElement yields Java2Egl$422 references named eze$Temp34, each owned by
 * this array; those references create the Java2Egl$423 arrays that hold the final BigintArrayRef
 * elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$421 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$420 owner;
	
	Java2Egl$421(Java2Egl$420 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$422(this, "eze$Temp34", null, "11B;");
	}
}
