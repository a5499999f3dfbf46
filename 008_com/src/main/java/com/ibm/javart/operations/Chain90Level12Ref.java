/*
 * Leaf of the Chain90 nesting. It is a hex-array reference with a back-link to
 * Chain90Level11Array, and its createNewValue builds a plain HexArray rather than another chain
 * level, so upward links stop here.
 */
package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.resources.Program;

class Chain90Level12Ref extends HexArrayRef {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 70L;
	final Chain90Level11Array parent;
	
	Chain90Level12Ref(Chain90Level11Array parent, String pName, HexArray pValue, String pSignature) {
		super(pName, pValue, pSignature);
		this.parent = parent;
	}
	
	@Override
	public void createNewValue(Program program) throws JavartException {
		value = new HexArray("eze$Temp18", program, 0, 10, Integer.MAX_VALUE, -2, 2, "1X2;");
	}
}
