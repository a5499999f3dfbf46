/*
 * Heads the chain that runs from Temp49RefArray down through the Temp50 to Temp53 levels to
 * BigintRefArray, where each holder builds an array whose elements are the next holder type.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultRef extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	
	ResultRef(String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
	}

	public void createNewValue(Program program) throws JavartException {
		// Overwrites value, so a second call discards the first array, and this becomes the new
		// array's owner.
		value = new Temp49RefArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111B;");
	}
}
