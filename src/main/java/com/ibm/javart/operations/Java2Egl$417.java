/*
 * Array level whose elements are Java2Egl$418 references named eze$Temp32; makeNewElement makes
 * this array each element's owner, which forms a back-link chain up to Java2Egl$414.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$417 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$416 owner;
	
	/**
	 * The sizing values come from Java2Egl$416.createNewValue: 0, 10 and Integer.MAX_VALUE.
	 */
	Java2Egl$417(Java2Egl$416 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$418(this, "eze$Temp32", null, "1111B;");
	}
}
