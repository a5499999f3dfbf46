/*
 * Defines one level of a nested reference array: each new element is a Java2Egl$412 reference
 * named eze$Temp29, whose own value is a Java2Egl$413 array of int array references.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$411 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$410 owner;
	
	Java2Egl$411(Java2Egl$410 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	/**
	 * Passes this array as the element's owner and null where the element's array value goes.
	 */
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$412(this, "eze$Temp29", null, "11I;");
	}
}
