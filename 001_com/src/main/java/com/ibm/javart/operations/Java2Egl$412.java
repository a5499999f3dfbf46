/*
 * Reference to one middle-level array: createNewValue replaces value with a fresh Java2Egl$413
 * built for the given program, reusing the name eze$Temp29 and type ID 11I; that Java2Egl$411 gave
 * this reference.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$412 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$411 owner;
	
	Java2Egl$412(Java2Egl$411 owner, String pgmName, ReferenceArray eZERUNArray, String typeID){
		super(pgmName, eZERUNArray, typeID);
		this.owner = owner;
	}
	
	/**
	 * Each call discards whatever array value held before.
	 */
	public void createNewValue(Program eZERUNPgm) throws JavartException{
		value = new Java2Egl$413(this, "eze$Temp29", eZERUNPgm, 0, 10, Integer.MAX_VALUE, "11I;");
	}
}
