/*
 * Makes the elements of the second array level in the reference chain. Each element is a
 * ReferenceChainRef4, whose createNewValue builds a ReferenceChainArray5, the next level down.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class ReferenceChainArray3 extends ReferenceArray {



	private static final long serialVersionUID = 70L;

	final ReferenceChainRef2 parent;


	ReferenceChainArray3(ReferenceChainRef2 parent, String name, Program program, int loBound, int hiBound, int maxArraySize, String specialRegister)	throws JavartException {
		super(name, program, loBound, hiBound, maxArraySize, specialRegister);
		this.parent = parent;
	}

	/**
	 * The element starts with a null array. Its name eze$Temp62 and signature are reused by
	 * ReferenceChainRef4 when it builds the array it holds.
	 */
	public Reference makeNewElement(Program program) throws JavartException {
		return new ReferenceChainRef4(this, "eze$Temp62", null, "1111L;");
	}
}
