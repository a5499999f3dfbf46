/*
 * Element of Temp56RefArray that holds a Temp57RefArray and passes itself as that array's owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp56Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp56RefArray owner;
	
	Temp56Ref(Temp56RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Uses the same name and characteristics that Temp56RefArray.makeNewElement gives this
		// element.
		value = new Temp57RefArray(this, "eze$Temp56", program, 0, 10, Integer.MAX_VALUE, "11111f;");
	}
}
