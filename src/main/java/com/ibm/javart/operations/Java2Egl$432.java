/*
 * Holds a Java2Egl$433 array named eze$Temp39: createNewValue builds it for the given program with
 * the 0, 10, Integer.MAX_VALUE sizing, with this reference as owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$432 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$431 owner;
	
	Java2Egl$432(Java2Egl$431 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$433(this, "eze$Temp39", program, 0, 10, Integer.MAX_VALUE, "11d32:2;");
	}
}
