/*
 * Makes the elements of one level in a chain of nested reference arrays. Each element is a
 * MonthChainRef6, whose own createNewValue builds the next array level, a MonthChainArray7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class MonthChainArray5	extends ReferenceArray {



	private static final long serialVersionUID = 70L;

	final MonthChainRef4 parent;


	MonthChainArray5(MonthChainRef4 parent, String name, Program program, int loBound, int hiBound, int maxArraySize, String specialRegister)	throws JavartException {
		super(name, program, loBound, hiBound, maxArraySize, specialRegister);
		this.parent = parent;
	}

	/**
	 * Passes null for the array argument. The array this element holds is built later by
	 * MonthChainRef6.createNewValue, under the same name and signature string used here.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new MonthChainRef6(this, "eze$Temp73", null, "111Q'yyyyyyyyyMM';");
	}
}
