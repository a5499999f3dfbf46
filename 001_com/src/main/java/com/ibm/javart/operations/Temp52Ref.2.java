/*
 * Element of Temp52RefArray that holds a Temp53RefArray, and owner is the array that made this
 * element.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp52Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp52RefArray owner;
	
	Temp52Ref(Temp52RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The assignment replaces any earlier array held here, and the new Temp53RefArray gets
		// this as owner.
		value = new Temp53RefArray(this, "eze$Temp52", program, 0, 10, Integer.MAX_VALUE, "111B;");
	}
}
