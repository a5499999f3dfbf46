/*
 * Element of Temp57RefArray that holds a Temp58RefArray, and owner links it to the array that made
 * it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp57Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp57RefArray owner;
	
	Temp57Ref(Temp57RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The assignment replaces any earlier array held here, and the new Temp58RefArray gets
		// this as owner.
		value = new Temp58RefArray(this, "eze$Temp57", program, 0, 10, Integer.MAX_VALUE, "1111f;");
	}
}
