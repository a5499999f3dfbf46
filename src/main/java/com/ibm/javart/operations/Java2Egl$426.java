/*
 * Reference between Java2Egl$425 and Java2Egl$427: createNewValue replaces value with a new
 * Java2Egl$427 named eze$Temp36 that has the same type ID, with this reference set as its owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$426 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$425 owner;
	
	/**
	 * The owner is the Java2Egl$425 array whose makeNewElement created this reference.
	 */
	Java2Egl$426(Java2Egl$425 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$427(this, "eze$Temp36", program, 0, 10, Integer.MAX_VALUE, "11111d32:2;");
	}
}
