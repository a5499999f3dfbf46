package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Temp9Array extends ReferenceArray {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final Temp9Ref owner;

	Temp9Array(Temp9Ref _owner, String _arrayName, Program _currentProgram, int _firstIndex, int _initialSize,
							int _maxSize, String _type)
		throws JavartException {
		// owner is assigned after super returns, so it is null during the ReferenceArray
		// constructor.
		super(_arrayName, _currentProgram, _firstIndex, _initialSize, _maxSize, _type);
		owner = _owner;
	}

	/** @return a new element of the appropriate type to place in the array **/
	public Reference makeNewElement(Program _currentProgram) throws JavartException {
		// The element type drops one leading 1 from "1111S;". The owning array passed is null.
		return new Temp10Ref(this, "eze$Temp10", null, "111S;");
	}

}
