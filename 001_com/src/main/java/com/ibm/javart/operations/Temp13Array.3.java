package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp13Array extends ReferenceArray {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Temp13Ref owner;

	Temp13Array(Temp13Ref _owner, String _arrayName, Program _currentProgram, int _firstIndex, int _initialSize,
							int _maxSize, String _type)
		throws JavartException {
		// owner is assigned after super returns, so it is still null while the ReferenceArray
		// constructor runs.
		super(_arrayName, _currentProgram, _firstIndex, _initialSize, _maxSize, _type);
		owner = _owner;
	}

	/** @return a new element of the appropriate type to place in the array **/
	public Reference makeNewElement(Program _currentProgram) throws JavartException {
		// The element type drops one leading 1 from "111111X2;". Each element starts with a null
		// owning array.
		return new Temp14Ref(this, "eze$Temp14", null, "11111X2;");
	}

}
