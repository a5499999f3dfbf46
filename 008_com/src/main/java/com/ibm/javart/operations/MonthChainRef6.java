/*
 * Holds one reference level of the month chain, made as an element by MonthChainArray5.
 * createNewValue builds the next level, a MonthChainArray7, with this reference as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthChainRef6 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final MonthChainArray5 parent;


	MonthChainRef6(MonthChainArray5 parent, String name, ReferenceArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The array's name and
	 * signature are the ones this element was given by MonthChainArray5.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new MonthChainArray7(this, "eze$Temp73", program, 0, 10, Integer.MAX_VALUE, "111Q'yyyyyyyyyMM';");
	}
}
