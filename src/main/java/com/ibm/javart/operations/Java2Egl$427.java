/*
 * Array level whose elements are Java2Egl$428 references named eze$Temp37; making this array each
 * element's owner extends the back-link chain that runs up to Java2Egl$424.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$427 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$426 owner;
	
	Java2Egl$427(Java2Egl$426 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$428(this, "eze$Temp37", null, "1111d32:2;");
	}
}
