/*
 * Element of Temp45RefArray that holds a Temp46RefArray, passing itself as that array's owner so
 * each level links to the one above.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp45Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp45RefArray owner;
	
	Temp45Ref(Temp45RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// Reuses the name and characteristics string that Temp45RefArray.makeNewElement gave this
		// element.
		value = new Temp46RefArray(this, "eze$Temp45", program, 0, 10, Integer.MAX_VALUE, "1111d32:2;");
	}
}
