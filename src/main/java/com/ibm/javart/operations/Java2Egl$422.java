/*
 * Holds a Java2Egl$423 array named eze$Temp34: createNewValue builds it for the given program with
 * the 0, 10, Integer.MAX_VALUE sizing used throughout, with this reference as owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$422 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$421 owner;
	
	Java2Egl$422(Java2Egl$421 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$423(this, "eze$Temp34", program, 0, 10, Integer.MAX_VALUE, "11B;");
	}
}
