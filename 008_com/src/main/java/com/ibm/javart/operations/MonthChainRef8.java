/*
 * Holds one reference level of the month chain, made as an element by MonthChainArray7.
 * createNewValue builds a MonthChainArray9, whose own elements are the last month-chain level.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthChainRef8 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final MonthChainArray7 parent;


	MonthChainRef8(MonthChainArray7 parent, String name, ReferenceArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp74 and
	 * signature are the ones MonthChainArray7 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new MonthChainArray9(this, "eze$Temp74", program, 0, 10, Integer.MAX_VALUE, "11Q'yyyyyyyyyMM';");
	}
}
