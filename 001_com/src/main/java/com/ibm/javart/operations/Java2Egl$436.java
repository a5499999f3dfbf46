/*
 * Array level under Java2Egl$435: makeNewElement gives each slot a Java2Egl$437 reference named
 * eze$Temp41, whose type ID matches the Java2Egl$438 array that reference later creates.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$436 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$435 owner;
	
	Java2Egl$436(Java2Egl$435 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	/**
	 * The element gets this array as its owner and null in place of an array value.
	 */
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$437(this, "eze$Temp41", null, "11111B;");
	}
}
