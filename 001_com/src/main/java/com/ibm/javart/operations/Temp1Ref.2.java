package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Temp1Ref extends ReferenceArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Java2Egl$52 owner;

	/**
	 * Holds the outer array of the Temp1 chain. The owner link to Java2Egl$52 is set once and is
	 * final.
	 */
	Temp1Ref(Java2Egl$52 _owner, String _name, ReferenceArray _owningArray, String _type) {
		super(_name, _owningArray, _type);
		owner = _owner;
	}
	
	/**
	 * Creates a new value for the reference, and populates with the newly created value.
	 * 
	 * @throws com.ibm.javart.JavartException
	 */
	public void createNewValue(Program _currentProgram) throws JavartException {

		// Replaces any earlier value with a new Temp1Array: first index 0, 10 initial elements,
		// capped at Integer.MAX_VALUE.
		value = new Temp1Array(this, "eze$Temp1", _currentProgram, 0,10,Integer.MAX_VALUE,"11?S;");

	}	

}
