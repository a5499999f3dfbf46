/*
 * Ends the eze$Temp1 chain: this reference holds a CharArray and keeps the Java2Egl$225 array that
 * created it as owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$226 extends CharArrayRef {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 70L;
	/** owner */
	final Java2Egl$225 owner;


	Java2Egl$226(Java2Egl$225 owner,String name, CharArray value,  String signature) {
		super(name, value, signature);
		this.owner = owner;
	}

	/**
	 * Builds a new CharArray named eze$Temp4 without passing this reference as owner. The values
	 * -2 and 1 go to that constructor as written.
	 */
	public void createNewValue(Program program) throws JavartException {
		this.value = new CharArray("eze$Temp4", program, 0, 10,
		Integer.MAX_VALUE, -2, 1, "1C1;");
	}
	
}
