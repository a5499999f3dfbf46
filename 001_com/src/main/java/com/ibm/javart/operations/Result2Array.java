package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Result2Array extends ReferenceArray {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Result2Ref owner;

	Result2Array(Result2Ref _owner, String _arrayName, Program _currentProgram, int _firstIndex, int _initialSize,
							int _maxSize, String _type)
		throws JavartException {
		// owner is assigned after super returns, so it is still null while the ReferenceArray
		// constructor runs.
		super(_arrayName, _currentProgram, _firstIndex, _initialSize, _maxSize, _type);
		owner = _owner;
	}

	/** @return a new element of the appropriate type to place in the array **/
	public Reference makeNewElement(Program _currentProgram) throws JavartException {
		// The element type is one leading 1 shorter than "1111111X2;". This starts the Temp13 to
		// Temp16 chain.
		return new Temp13Ref(this, "eze$Temp13", null, "111111X2;");
	}

}
