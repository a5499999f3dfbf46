package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$417 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$416 owner;
	
	Java2Egl$417(Java2Egl$416 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	/**
	 * Elements are Java2Egl$418 refs typed "1111B;" with no array yet. Java2Egl$418.createNewValue
	 * builds a Java2Egl$419 for each.
	 */
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$418(this, "eze$Temp32", null, "1111B;");
	}
}
