/*
 * Holds one reference level of the reference chain, made as an element by ReferenceChainArray1.
 * createNewValue builds a ReferenceChainArray3 with this reference as its parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

class ReferenceChainRef2 extends ReferenceArrayRef {



	private static final long serialVersionUID = 70L;

	final ReferenceChainArray1 parent;


	ReferenceChainRef2(ReferenceChainArray1 parent, String name, ReferenceArray array, String specialRegister) {
		super(name, array, specialRegister);
		this.parent = parent;
	}

	/**
	 * Each call assigns a new array to value, replacing any held before. The name and signature
	 * are the ones ReferenceChainArray1 gave this element.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new ReferenceChainArray3(this, "eze$Temp61", program, 0, 10, Integer.MAX_VALUE, "11111L;");
	}
}
