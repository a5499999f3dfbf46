/*
 * Element of Temp46RefArray that holds a Temp47RefArray, and the owner field links it to the array
 * above so the chain can be walked upward.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp46Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp46RefArray owner;
	
	Temp46Ref(Temp46RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Overwrites value, so any earlier Temp47RefArray held here is dropped.
		value = new Temp47RefArray(this, "eze$Temp46", program, 0, 10, Integer.MAX_VALUE, "111d32:2;");
	}
}
