/*
 * Ends the month chain at its innermost level. Its createNewValue fills the inherited value with a
 * MonthIntervalArray of plain values rather than another reference array, so no further level is
 * created.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.resources.Program;

class MonthChainRef10 extends MonthIntervalArrayRef {



	private static final long serialVersionUID = 70L;

	final MonthChainArray9 parent;


	MonthChainRef10(MonthChainArray9 parent, String name, MonthIntervalArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new MonthIntervalArray, replacing whatever value held before. It reuses
	 * the name and signature that MonthChainArray9 gave this element; the other numeric arguments
	 * are fixed here.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new MonthIntervalArray("eze$Temp75", program, 0, 10, Integer.MAX_VALUE, -2, 9, 2, 11999999999L, "1Q'yyyyyyyyyMM';");
	}
}
