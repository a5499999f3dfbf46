/*
 * Makes the elements of the first array level in the reference chain. Each element is a
 * ReferenceChainRef2, whose createNewValue builds a ReferenceChainArray3 with that element as its
 * parent.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ReferenceChainArray1 extends ReferenceArray {



	private static final long serialVersionUID = 70L;

	final ReferenceChainRef0 parent;


	ReferenceChainArray1(ReferenceChainRef0 parent, String name, Program program, int loBound, int hiBound, int maxArraySize, String specialRegister)	throws JavartException {
		super(name, program, loBound, hiBound, maxArraySize, specialRegister);
		this.parent = parent;
	}

	/**
	 * Passes null for the array argument. The array this element holds is built later by
	 * ReferenceChainRef2.createNewValue, with the same name and signature string.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new ReferenceChainRef2(this, "eze$Temp61", null, "11111L;");
	}
}
