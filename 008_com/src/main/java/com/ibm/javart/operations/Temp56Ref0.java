package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

/**
 * Top reference of the Temp56 chain; unlike the nested references, it stores no owner.
 */
class Temp56Ref0 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;

	
	Temp56Ref0(String refersToName, com.ibm.javart.arrays.ReferenceArray array, String signature)
	{
		super(refersToName, array, signature);
	
	}

	public void createNewValue(Program jrt) throws com.ibm.javart.JavartException
	{
		// Named "result"; its five leading 1s in the signature track the nesting depth.
		super.value = new Temp56Array1(this, "result", jrt, 0, 10, Integer.MAX_VALUE, "11111C1;");
	}
}
