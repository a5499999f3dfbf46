/*
 * Holds one Java2Egl$438 array: createNewValue replaces any previous value with a new one named
 * eze$Temp41, with this reference as owner and the same type ID 11111B; that this reference
 * received.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$437 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$436 owner;
	
	Java2Egl$437(Java2Egl$436 owner, String pgmName, ReferenceArray eZERUNArray, String typeID){
		super(pgmName, eZERUNArray, typeID);
		this.owner = owner;
	}
	
	public void createNewValue(Program eZERUNPgm) throws JavartException{
		value = new Java2Egl$438(this, "eze$Temp41", eZERUNPgm, 0, 10, Integer.MAX_VALUE, "11111B;");
	}
}
