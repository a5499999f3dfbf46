/*
 * Array level whose makeNewElement yields Java2Egl$430 references named eze$Temp38; each element
 * and the array it later builds share one type ID, which differs from this array's own.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$429 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$428 owner;
	
	Java2Egl$429(Java2Egl$428 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$430(this, "eze$Temp38", null, "111d32:2;");
	}
}
