/*
 * Leaf reference of the Java2Egl$424 chain: createNewValue replaces value with a new
 * NumericDecArray named eze$Temp40, using the shared sizing 0, 10, Integer.MAX_VALUE followed by
 * -2, 32, 2, a byte 8 and the type ID.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$434 extends NumericDecArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$433 owner;
	
	Java2Egl$434(Java2Egl$433 owner, String name, NumericDecArray value, String signature){
		super(name, value, signature);
		this.owner = owner;
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new NumericDecArray("eze$Temp40", program, 0, 10, Integer.MAX_VALUE, -2, 32, 2, (byte)8, "1d32:2;");
	}
}
