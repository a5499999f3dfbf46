/*
 * Element reference of Temp56Array3; its createNewValue builds the Temp56Array5 level beneath it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp56Ref4 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp56Array3 whose makeNewElement created this reference.
	 */
	final Temp56Array3 owner;
	
	Temp56Ref4(Temp56Array3 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp2 and the signature "111C1;" repeat what Temp56Array3 gave this
		// reference.
		super.value = new Temp56Array5(this, "eze$Temp2", program, 0, 10, Integer.MAX_VALUE, "111C1;");
	}
}
