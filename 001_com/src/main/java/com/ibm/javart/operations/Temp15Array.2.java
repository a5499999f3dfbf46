package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp15Array extends ReferenceArray {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Temp15Ref owner;

	Temp15Array(Temp15Ref _owner, String _arrayName, Program _currentProgram, int _firstIndex, int _initialSize,
							int _maxSize, String _type)
		throws JavartException {
		// owner is assigned after super returns, so it is still null while the ReferenceArray
		// constructor runs.
		super(_arrayName, _currentProgram, _firstIndex, _initialSize, _maxSize, _type);
		owner = _owner;
	}

	/** @return a new element of the appropriate type to place in the array **/
	public Reference makeNewElement(Program _currentProgram) throws JavartException {
		// The element type drops one leading 1 from "1111X2;". Each element starts with a null
		// owning array.
		return new Temp16Ref(this, "eze$Temp16", null, "111X2;");
	}

}
