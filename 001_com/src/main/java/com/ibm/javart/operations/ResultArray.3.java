package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ResultArray extends ReferenceArray {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;
	// reference to parent
	final ResultRef owner;

	ResultArray(ResultRef _owner, String _arrayName, Program _currentProgram, int _firstIndex, int _initialSize,
							int _maxSize, String _type)
		throws JavartException {
		// owner is assigned after super returns, so it is null during the ReferenceArray
		// constructor.
		super(_arrayName, _currentProgram, _firstIndex, _initialSize, _maxSize, _type);
		owner = _owner;
	}

	/** @return a new element of the appropriate type to place in the array **/
	public Reference makeNewElement(Program _currentProgram) throws JavartException {
		// The element type is one leading 1 shorter than "1111111S;". This starts the Temp7 to
		// Temp11 chain.
		return new Temp7Ref(this, "eze$Temp7", null, "111111S;");
	}

}
