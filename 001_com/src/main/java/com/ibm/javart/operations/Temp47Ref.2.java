/*
 * Element of Temp47RefArray that holds a Temp48RefArray, the last owner-linked array before the
 * numeric data in the Temp45 chain.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp47Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp47RefArray owner;
	
	Temp47Ref(Temp47RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The name and characteristics match what Temp47RefArray.makeNewElement gave this element.
		value = new Temp48RefArray(this, "eze$Temp47", program, 0, 10, Integer.MAX_VALUE, "11d32:2;");
	}
}
