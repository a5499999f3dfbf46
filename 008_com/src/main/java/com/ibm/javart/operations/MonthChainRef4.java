/*
 * Starts the descent through the month chain. createNewValue builds a MonthChainArray5 with this
 * reference as its parent, and each level below alternates array and reference down to
 * MonthChainRef10.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class MonthChainRef4 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final MonthChainArray3 parent;


	MonthChainRef4(MonthChainArray3 parent, String name, ReferenceArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Passes this object as the new array's parent. The same 0, 10 and Integer.MAX_VALUE bounds
	 * are passed at every level of the chain.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new MonthChainArray5(this, "eze$Temp72", program, 0, 10, Integer.MAX_VALUE, "1111Q'yyyyyyyyyMM';");
	}
}
