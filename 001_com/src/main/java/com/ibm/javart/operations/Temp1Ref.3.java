/*
 * Element of Temp1RefArray that holds its own BooleanRefArray and keeps the creating array in
 * owner, so each level links to the level above.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp1Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp1RefArray owner;
	
	Temp1Ref(Temp1RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Uses the same name and characteristics string that Temp1RefArray.makeNewElement gives
		// this element.
		value = new BooleanRefArray(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "11?0;");
	}
}
