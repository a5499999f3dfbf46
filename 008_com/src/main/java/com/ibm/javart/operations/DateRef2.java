/*
 * Element reference made by DateArray1.makeNewElement; outer points back to that array, and
 * createNewValue supplies the DateArray3 this reference holds.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class DateRef2 extends ReferenceArrayRef {
	final DateArray1 outer;
	DateRef2(DateArray1 outer, String name, ReferenceArray referenceArray, String stringRep) {
		super(name, referenceArray, stringRep);
		this.outer = outer;
	}
	private static final long serialVersionUID = 70L;
	/**
	 * Each call builds a fresh DateArray3 with lower 0, length 10 and numberOfElements
	 * Integer.MAX_VALUE, replacing whatever value held before.
	 */
	public void createNewValue(Program parent) throws JavartException {
		this.value = new DateArray3(this, "eze$Temp71", parent, 0, 10, 2147483647, "11111Q'yyyyyyyyyMM';");
	}
	
	}
