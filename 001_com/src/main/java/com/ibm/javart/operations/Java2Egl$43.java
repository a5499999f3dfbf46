/*
 * Top-level reference with no owner field: createNewValue replaces value with a Java2Egl$44 array
 * named result, passing itself as that array's owner and 0, 10, Integer.MAX_VALUE as sizing
 * arguments.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$43 extends ReferenceArrayRef {
	
	private static final long serialVersionUID = 70;
	
	Java2Egl$43(String pgmName, ReferenceArray eZERUNArray, String typeID){
		super(pgmName, eZERUNArray, typeID);
	}
	
	public void createNewValue(Program eZERUNPgm) throws JavartException{
		value = new Java2Egl$44(this, "result", eZERUNPgm, 0, 10, Integer.MAX_VALUE, "11?q'dddddddddHHmmssffffff';");
	}
}
