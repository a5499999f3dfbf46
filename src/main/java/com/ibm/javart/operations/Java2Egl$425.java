/*
 * First array level under Java2Egl$424: makeNewElement returns a Java2Egl$426 reference named
 * eze$Temp36 and passes null for its array, so that reference builds a Java2Egl$427 when its
 * createNewValue is called.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$425 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$424 owner;
	
	Java2Egl$425(Java2Egl$424 owner, String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException{
		super(name, program, size, capacity, maxSize, signature);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program program) throws JavartException{
		return new Java2Egl$426(this, "eze$Temp36", null, "11111d32:2;");
	}
}
