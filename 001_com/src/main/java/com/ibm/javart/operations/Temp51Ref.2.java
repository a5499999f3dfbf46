/*
 * Element of Temp51RefArray that holds a Temp52RefArray, passing itself as owner so the link runs
 * from each array to its holder.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp51Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp51RefArray owner;
	
	Temp51Ref(Temp51RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The name and characteristics repeat the ones Temp51RefArray.makeNewElement gave this
		// element.
		value = new Temp52RefArray(this, "eze$Temp51", program, 0, 10, Integer.MAX_VALUE, "1111B;");
	}
}
