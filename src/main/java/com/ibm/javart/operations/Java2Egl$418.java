/*
 * Holds a Java2Egl$419 array named eze$Temp32: createNewValue passes the program it receives
 * straight to the array constructor, and any JavartException that constructor throws leaves this
 * method.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$418 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$417 owner;
	
	Java2Egl$418(Java2Egl$417 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$419(this, "eze$Temp32", program, 0, 10, Integer.MAX_VALUE, "1111B;");
	}
}
