package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$419 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$418 owner;
	
	Java2Egl$419(Java2Egl$418 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	/**
	 * Elements are Java2Egl$420 refs typed "111B;". Three array levels remain below, ending in
	 * bigint arrays.
	 */
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$420(this, "eze$Temp33", null, "111B;");
	}
}
