/*
 * Reference at the Java2Egl$438 level: createNewValue builds a Java2Egl$440 array named
 * eze$Temp42, sized with 0, 10 and Integer.MAX_VALUE, and passes this reference as its owner.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$439 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$438 owner;
	
	Java2Egl$439(Java2Egl$438 owner, String pgmName, ReferenceArray eZERUNArray, String typeID){
		super(pgmName, eZERUNArray, typeID);
		this.owner = owner;
	}
	
	/**
	 * Assigning value drops the old array, so elements stored in it are no longer reached through
	 * this reference.
	 */
	public void createNewValue(Program eZERUNPgm) throws JavartException{
		value = new Java2Egl$440(this, "eze$Temp42", eZERUNPgm, 0, 10, Integer.MAX_VALUE, "1111B;");
	}
}
