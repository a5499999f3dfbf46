package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$427 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$426 owner;
	
	Java2Egl$427(Java2Egl$426 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	/**
	 * Elements are Java2Egl$428 refs typed "1111d32:2;". Each one's createNewValue builds the
	 * Java2Egl$429 array beneath it.
	 */
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$428(this, "eze$Temp37", null, "1111d32:2;");
	}
}
