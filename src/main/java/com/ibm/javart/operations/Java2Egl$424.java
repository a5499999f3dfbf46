/*
 * Top reference of a chain that nests reference arrays down to Java2Egl$434, a NumericDecArrayRef:
 * createNewValue sets value to a Java2Egl$425 array named result, owned by this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$424 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	Java2Egl$424(String name, ReferenceArray value, String signature){
		super(name, value, signature);
	}
	
	public void createNewValue(Program program) throws JavartException{
		value = new Java2Egl$425(this, "result", program, 0, 10, Integer.MAX_VALUE, "111111d32:2;");
	}
}
