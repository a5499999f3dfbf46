/*
 * Reference to a month-interval array: createNewValue replaces value with a new MonthIntervalArray
 * named eze$Temp1, passing 0, 10 and Integer.MAX_VALUE, then four further numeric arguments and
 * the type ID.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.resources.Program;

class Java2Egl$42 extends MonthIntervalArrayRef {
	
	private static final long serialVersionUID = 70;
	
	final Java2Egl$41 owner;
	
	Java2Egl$42(Java2Egl$41 owner, String pgmName, MonthIntervalArray eZERUNArray, String typeID){
		super(pgmName, eZERUNArray, typeID);
		this.owner = owner;
	}
	
	public void createNewValue(Program eZERUNPgm) throws JavartException{
		// The literal 11999999999L is above the int range, so it needs the L suffix to compile.
		value = new MonthIntervalArray("eze$Temp1", eZERUNPgm, 0, 10, Integer.MAX_VALUE, -1, 9, 2, 11999999999L, "1?Q'yyyyyyyyyMM';");
	}
}
