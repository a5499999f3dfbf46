/*
 * Array level between Chain90Level4Ref and Chain90Level6Ref. The constructor forwards its sizing
 * arguments to ReferenceArray unchanged, and makeNewElement yields Chain90Level6Ref elements named
 * eze$Temp15 that point back to this array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

class Chain90Level5Array extends ReferenceArray {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain90Level4Ref parent;
	
	Chain90Level5Array(Chain90Level4Ref parent, String pName, Program program, int pMinIndex, int pCurrentSize, int pMaxSize, String pSignature) throws JavartException {		
		super(pName, program, pMinIndex, pCurrentSize, pMaxSize, pSignature);
		this.parent = parent;
	}
	
	@Override
	public Reference makeNewElement(Program program) throws JavartException {
		return new Chain90Level6Ref(this, "eze$Temp15", null, "1111X2;");
	}
}
