/*
 * First array level under Java2Egl$414: makeNewElement returns a Java2Egl$416 reference named
 * eze$Temp31 and passes null for its array, so that reference builds its own Java2Egl$417 when its
 * createNewValue is called.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$415 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$414 owner;
	
	Java2Egl$415(Java2Egl$414 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$416(this, "eze$Temp31", null, "11111B;");
	}
}
