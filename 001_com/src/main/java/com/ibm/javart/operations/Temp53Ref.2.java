/*
 * Last owner-linked holder under ResultRef: it holds a BigintRefArray, whose own elements are
 * BigintArrayRef holders with no owner link.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp53Ref extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70L;
	final Temp53RefArray owner;
	
	Temp53Ref(Temp53RefArray owner, String name, ReferenceArray value, String characteristics){
		super(name, value, characteristics);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws JavartException {
		// The name and characteristics match what Temp53RefArray.makeNewElement gave this element.
		value = new BigintRefArray(this, "eze$Temp53", program, 0, 10, Integer.MAX_VALUE, "11B;");
	}
}
