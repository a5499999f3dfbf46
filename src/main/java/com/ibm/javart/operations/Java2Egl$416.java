/*
 * Reference between Java2Egl$415 and Java2Egl$417: createNewValue replaces value with a new
 * Java2Egl$417 named eze$Temp31, which carries the same type ID and records this reference as its
 * owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$416 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$415 owner;
	
	/**
	 * The owner is the Java2Egl$415 array that created this element.
	 */
	Java2Egl$416(Java2Egl$415 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$417(this, "eze$Temp31", program, 0, 10, Integer.MAX_VALUE, "11111B;");
	}
}
