/*
 * Reference between Java2Egl$419 and Java2Egl$421: createNewValue replaces value with a new
 * Java2Egl$421 array named eze$Temp33 and sets this reference as its owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$420 extends ReferenceArrayRef {
	
	/**
	 * Fixed serialization version, 70, the same as in the neighbouring classes; changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 70;
	
	final Java2Egl$419 owner;
	
	Java2Egl$420(Java2Egl$419 owner, String name, ReferenceArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$421(this, "eze$Temp33", program, 0, 10, Integer.MAX_VALUE, "111B;");
	}
}
