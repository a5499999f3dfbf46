/*
 * Holds one reference level of the reference chain, made as an element by ReferenceChainArray5.
 * createNewValue builds a ReferenceChainArray7 with this reference as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ReferenceChainRef6 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final ReferenceChainArray5 parent;


	ReferenceChainRef6(ReferenceChainArray5 parent, String name, ReferenceArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp63 and
	 * signature are the ones ReferenceChainArray5 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new ReferenceChainArray7(this, "eze$Temp63", program, 0, 10, Integer.MAX_VALUE, "111L;");
	}
}
