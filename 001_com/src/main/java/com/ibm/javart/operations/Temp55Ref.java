/*
 * Element of Temp55RefArray that holds a Temp56RefArray, with owner linking back to the array that
 * created it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp55Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp55RefArray owner;
	
	Temp55Ref(Temp55RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Overwrites value and discards any earlier Temp56RefArray, and the new array keeps this
		// as owner.
		value = new Temp56RefArray(this, "eze$Temp55", program, 0, 10, Integer.MAX_VALUE, "111111f;");
	}
}
