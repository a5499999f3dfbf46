package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$421 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$420 owner;
	
	Java2Egl$421(Java2Egl$420 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	/**
	 * Elements are Java2Egl$422 refs typed "11B;". The array under each holds bigint array refs
	 * typed "1B;".
	 */
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$422(this, "eze$Temp34", null, "11B;");
	}
}
