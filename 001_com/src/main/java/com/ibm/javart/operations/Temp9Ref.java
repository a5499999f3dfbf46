package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp9Ref extends ReferenceArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Temp8Array owner;

	Temp9Ref(Temp8Array _owner, String _name, ReferenceArray _owningArray, String _type) {
		super(_name, _owningArray, _type);
		// The owner link back to the enclosing Temp8Array is assigned after super and never
		// changes.
		owner = _owner;
	}
	
	/**
	 * Creates a new value for the reference, and populates with the newly created value.
	 * 
	 * @throws com.ibm.javart.JavartException
	 */
	public void createNewValue(Program _currentProgram) throws JavartException {

		// Replaces any earlier value with a new Temp9Array: first index 0, 10 initial elements,
		// capped at Integer.MAX_VALUE.
		value = new Temp9Array(this, "eze$Temp9", _currentProgram, 0,10,Integer.MAX_VALUE,"1111S;");

	}	

}
