/*
 * Next array level of the Java2Egl$435 chain: each element made by makeNewElement is a
 * Java2Egl$439 reference named eze$Temp42, owned by this array and given no array value when
 * created.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$438 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$437 owner;
	
	/**
	 * The owner is the Java2Egl$437 reference whose createNewValue built this array.
	 */
	Java2Egl$438(Java2Egl$437 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new Java2Egl$439(this, "eze$Temp42", null, "1111B;");
	}
}
