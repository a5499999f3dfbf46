/*
 * Element reference of Temp56Array1; its createNewValue builds the Temp56Array3 level beneath it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp56Ref2 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp56Array1 whose makeNewElement created this reference.
	 */
	final Temp56Array1 owner;
	
	Temp56Ref2(Temp56Array1 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp1 and the signature "1111C1;" repeat what Temp56Array1 gave this
		// reference.
		super.value = new Temp56Array3(this, "eze$Temp1", program, 0, 10, Integer.MAX_VALUE, "1111C1;");
	}
}
