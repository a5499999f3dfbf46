/*
 * Element of Temp49RefArray that holds a Temp50RefArray and passes itself as that array's owner,
 * so each array can reach its holder.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp49Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp49RefArray owner;
	
	Temp49Ref(Temp49RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Uses the same name and characteristics that Temp49RefArray.makeNewElement gives this
		// element.
		value = new Temp50RefArray(this, "eze$Temp49", program, 0, 10, Integer.MAX_VALUE, "111111B;");
	}
}
