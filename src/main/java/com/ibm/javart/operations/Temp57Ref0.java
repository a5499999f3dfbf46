/*
 * Top reference of the Temp57 chain: it has no owner and builds the outermost array, named result.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp57Ref0 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;

	
	Temp57Ref0(String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
	
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// Each call overwrites value with a new Temp57Array1 and passes this reference as its
		// owner.
		super.value = new Temp57Array1(this, "result", program, 0, 10, Integer.MAX_VALUE, "11111S;");
	}
}
