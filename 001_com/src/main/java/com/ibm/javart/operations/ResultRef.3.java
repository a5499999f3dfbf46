package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ResultRef extends ReferenceArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;

	/**
	 * Unlike the Temp refs, this keeps no owner. The ResultArray it creates points back to it
	 * instead.
	 */
	ResultRef(String _name, ReferenceArray _owningArray, String _type) {
		super(_name, _owningArray, _type);
		
	}
	
	/**
	 * Creates a new value for the reference, and populates with the newly created value.
	 * 
	 * @throws com.ibm.javart.JavartException
	 */
	public void createNewValue(Program _currentProgram) throws JavartException {

		// Replaces any earlier value with a new "result" array: first index 0, 10 initial
		// elements, capped at Integer.MAX_VALUE.
		value = new ResultArray(this, "result", _currentProgram, 0,10,Integer.MAX_VALUE,"1111111S;");

	}	

}
