/*
 * Array level whose makeNewElement yields Java2Egl$420 references named eze$Temp33; each element
 * and the array it later builds share one type ID, and that ID differs from this array's own.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$419 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$418 owner;
	
	Java2Egl$419(Java2Egl$418 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$420(this, "eze$Temp33", null, "111B;");
	}
}
