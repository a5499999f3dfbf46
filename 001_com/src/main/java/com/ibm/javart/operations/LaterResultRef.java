/*
 * Heads the chain LaterResultRef, Temp55RefArray, Temp55Ref, Temp56RefArray, Temp56Ref,
 * Temp57RefArray, Temp57Ref, Temp58RefArray, with each array creating the next holder type as its
 * elements.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class LaterResultRef extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	
	LaterResultRef(String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
	}

	public void createNewValue(Program program) throws JavartException {
		// Assigning value drops any array held before, and the new one keeps this holder as its
		// owner.
		value = new Temp55RefArray(this, "result", program, 0, 10, Integer.MAX_VALUE, "1111111f;");
	}
}
