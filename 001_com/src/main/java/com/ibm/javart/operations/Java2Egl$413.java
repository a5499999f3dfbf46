/*
 * Innermost reference array of the Java2Egl$411 chain: makeNewElement returns a plain IntArrayRef
 * named eze$Temp30, so nesting stops here instead of continuing with another Java2Egl reference
 * and array pair.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Java2Egl$413 extends ReferenceArray {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$412 owner;
	
	/**
	 * Passes the sizing arguments straight to ReferenceArray; owner is the Java2Egl$412 whose
	 * createNewValue built this array.
	 */
	Java2Egl$413(Java2Egl$412 owner, String pgmName, Program eZERUNPgm, int o$rotationLower, int o$rotationUpper, int o$rotationExtend, String typeID) throws JavartException{
		super(pgmName, eZERUNPgm, o$rotationLower, o$rotationUpper, o$rotationExtend, typeID);
		this.owner = owner;
	}
	
	public Reference makeNewElement(Program eZERUNPgm) throws JavartException{
		return new IntArrayRef("eze$Temp30", null, "1I;");
	}
}
