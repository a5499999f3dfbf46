package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Result3Ref extends ReferenceArrayRef {


	/** serialVersionUID **/
	private static final long serialVersionUID = 70L;

	/**
	 * Keeps no owner link. The array it creates receives this ref as its first argument.
	 */
	Result3Ref(String _name, ReferenceArray _owningArray, String _type) {
		super(_name, _owningArray, _type);
		
	}
	
	/**
	 * Creates a new value for the reference, and populates with the newly created value.
	 * 
	 * @throws com.ibm.javart.JavartException
	 */
	public void createNewValue(Program _currentProgram) throws JavartException {

		// Replaces any earlier value with a new Java2Egl$56 named "result": first index 0, 10
		// initial elements, capped at Integer.MAX_VALUE.
		value = new Java2Egl$56(this, "result", _currentProgram, 0,10,Integer.MAX_VALUE,"111?X2;");

	}	

}
