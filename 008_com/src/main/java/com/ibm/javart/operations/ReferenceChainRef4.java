/*
 * Holds one reference level of the reference chain, made as an element by ReferenceChainArray3.
 * createNewValue builds a ReferenceChainArray5 whose elements continue the nesting.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ReferenceChainRef4 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final ReferenceChainArray3 parent;


	ReferenceChainRef4(ReferenceChainArray3 parent, String name, ReferenceArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name eze$Temp62 and
	 * signature are the ones ReferenceChainArray3 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new ReferenceChainArray5(this, "eze$Temp62", program, 0, 10, Integer.MAX_VALUE, "1111L;");
	}
}
