/*
 * Element reference of Temp56Array5; its createNewValue builds the innermost reference array,
 * Temp56Array7.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp56Ref6 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp56Array5 whose makeNewElement created this reference.
	 */
	final Temp56Array5 owner;
	
	Temp56Ref6(Temp56Array5 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp3 and the signature "11C1;" repeat what Temp56Array5 gave this
		// reference.
		super.value = new Temp56Array7(this, "eze$Temp3", program, 0, 10, Integer.MAX_VALUE, "11C1;");
	}
}
