/*
 * Makes the last reference-array level of the month chain. Each element is a MonthChainRef10,
 * whose createNewValue builds a MonthIntervalArray instead of another reference array, so nesting
 * stops there.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthChainArray9	extends ReferenceArray {



	private static final long serialVersionUID = 70L;

	final MonthChainRef8 parent;


	MonthChainArray9(MonthChainRef8 parent, String name, Program program, int loBound, int hiBound, int maxArraySize, String specialRegister)	throws JavartException {
		super(name, program, loBound, hiBound, maxArraySize, specialRegister);
		this.parent = parent;
	}

	/**
	 * The element starts with a null array. Its name eze$Temp75 and signature are the ones
	 * MonthChainRef10.createNewValue later gives the MonthIntervalArray it builds.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new MonthChainRef10(this, "eze$Temp75", null, "1Q'yyyyyyyyyMM';");
	}
}
