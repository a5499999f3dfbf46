/*
 * Element of Temp50RefArray that holds a Temp51RefArray, and owner links it back to the array that
 * created it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp50Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp50RefArray owner;
	
	Temp50Ref(Temp50RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Overwrites value, so calling this twice discards the first Temp51RefArray, and the new
		// array's owner is this holder.
		value = new Temp51RefArray(this, "eze$Temp50", program, 0, 10, Integer.MAX_VALUE, "11111B;");
	}
}
