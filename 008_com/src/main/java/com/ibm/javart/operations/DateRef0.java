/*
 * Outermost reference of the date chain: createNewValue gives it an empty DateArray1 named result,
 * whose elements nest further.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class DateRef0 extends ReferenceArrayRef {
	DateRef0(String name, ReferenceArray referenceArray, String stringRep) {
		super(name, referenceArray, stringRep);
	}
	private static final long serialVersionUID = 70L;
	/**
	 * The assignment runs only after the DateArray1 constructor returns, so if that constructor
	 * throws JavartException the previous value stays in place.
	 */
	public void createNewValue(Program parent) throws JavartException {
		this.value = new DateArray1(this, "result", parent, 0, 10, 2147483647, "111111Q'yyyyyyyyyMM';");
	}
	
	}
