/*
 * Heads a chain of reference arrays: createNewValue sets value to a new Java2Egl$436 named result,
 * owned by this reference; the levels below alternate array and reference classes, continuing
 * through Java2Egl$437 to Java2Egl$440.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$435 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	Java2Egl$435(String pgmName, ReferenceArray eZERUNArray, String typeID){
		super(pgmName, eZERUNArray, typeID);
	}
	
	public void createNewValue(Program eZERUNPgm) throws JavartException{
		value = new Java2Egl$436(this, "result", eZERUNPgm, 0, 10, Integer.MAX_VALUE, "111111B;");
	}
}
