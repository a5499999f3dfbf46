/*
 * Top reference of the Temp55 chain: it has no owner and builds the outermost array, named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp55Ref0 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;

	
	Temp55Ref0(String refersToName, com.ibm.javart.arrays.ReferenceArray array, String signature)
	{
		super(refersToName, array, signature);
	
	}

	public void createNewValue(Program jrt) throws com.ibm.javart.JavartException
	{
		// Each call overwrites value with a fresh Temp55Array1 and passes this reference as its
		// owner.
		super.value = new Temp55Array1(this, "result", jrt, 0, 10, Integer.MAX_VALUE, "1111q'dddddddddHHmmssffffff';");
	}
}
