/*
 * Reference between Java2Egl$429 and Java2Egl$431: createNewValue replaces value with a new
 * Java2Egl$431 named eze$Temp38, sized with 0, 10 and Integer.MAX_VALUE, with this reference set
 * as its owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$430 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$429 owner;
	
	Java2Egl$430(Java2Egl$429 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$431(this, "eze$Temp38", program, 0, 10, Integer.MAX_VALUE, "111d32:2;");
	}
}
