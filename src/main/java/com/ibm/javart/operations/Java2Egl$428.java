/*
 * Holds a Java2Egl$429 array named eze$Temp37: createNewValue passes the program it receives to
 * the array constructor, and any JavartException from that constructor propagates out of this
 * method.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$428 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$427 owner;
	
	Java2Egl$428(Java2Egl$427 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$429(this, "eze$Temp37", program, 0, 10, Integer.MAX_VALUE, "1111d32:2;");
	}
}
