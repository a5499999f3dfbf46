package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

/**
 * Holds the outermost array of the Temp3 to Temp6 chain. The owner link is set once in the
 * constructor and is final.
 */
class Temp3Ref extends ReferenceArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Java2Egl$523 owner;

	Temp3Ref(Java2Egl$523 _owner, String _name, ReferenceArray _owningArray, String _type) {
		super(_name, _owningArray, _type);
		owner = _owner;
	}
	
	/**
	 * Creates a new value for the reference, and populates with the newly created value.
	 * 
	 * @throws com.ibm.javart.JavartException
	 */
	public void createNewValue(Program _currentProgram) throws JavartException {

		// Each call replaces value with a new Temp3Array: first index 0, 10 initial elements, size
		// capped only at Integer.MAX_VALUE.
		value = new Temp3Array(this, "eze$Temp3", _currentProgram, 0,10,Integer.MAX_VALUE,"1111C1;");

	}	

}
