/*
 * Array level under Chain88Level0Ref whose elements are Chain88Level2Ref references. Each new
 * element is built with this array as its parent, the name eze$Temp1 and a null starting value.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Chain88Level1Array extends ReferenceArray {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	/**
	 * Back-link to the reference that owns this array, fixed at construction.
	 */
	final Chain88Level0Ref parent;
	
	Chain88Level1Array(Chain88Level0Ref parent, String pName, Program program, int pMinIndex, int pCurrentSize, int pMaxSize, String pSignature) throws JavartException {		
		super(pName, program, pMinIndex, pCurrentSize, pMaxSize, pSignature);
		this.parent = parent;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		return new Chain88Level2Ref(this, "eze$Temp1", null, "111111C1;");
	}
}
