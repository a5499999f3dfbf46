/*
 * Array level under Chain90Level6Ref whose elements are Chain90Level8Ref references. Each element
 * is built with this array as its parent, the name eze$Temp16 and a null value, which
 * Chain90Level8Ref.createNewValue replaces with a Chain90Level9Array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Chain90Level7Array extends ReferenceArray {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain90Level6Ref parent;
	
	Chain90Level7Array(Chain90Level6Ref parent, String pName, Program program, int pMinIndex, int pCurrentSize, int pMaxSize, String pSignature) throws JavartException {		
		super(pName, program, pMinIndex, pCurrentSize, pMaxSize, pSignature);
		this.parent = parent;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		return new Chain90Level8Ref(this, "eze$Temp16", null, "111X2;");
	}
}
