package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp5Ref extends ReferenceArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Temp4Array owner;

	Temp5Ref(Temp4Array _owner, String _name, ReferenceArray _owningArray, String _type) {
		super(_name, _owningArray, _type);
		// The owner link back to the enclosing Temp4Array is assigned after super and never
		// changes.
		owner = _owner;
	}
	
	/**
	 * Creates a new value for the reference, and populates with the newly created value.
	 * 
	 * @throws com.ibm.javart.JavartException
	 */
	public void createNewValue(Program _currentProgram) throws JavartException {

		// Replaces any earlier value with a new Temp5Array: first index 0, 10 initial elements,
		// capped at Integer.MAX_VALUE.
		value = new Temp5Array(this, "eze$Temp5", _currentProgram, 0,10,Integer.MAX_VALUE,"11C1;");

	}	

}
