/*
 * Element reference of Temp57Array3; its createNewValue builds the Temp57Array5 level beneath it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp57Ref4 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp57Array3 whose makeNewElement created this reference.
	 */
	final Temp57Array3 owner;
	
	Temp57Ref4(Temp57Array3 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp6 and the signature "111S;" repeat what Temp57Array3 gave this
		// reference.
		super.value = new Temp57Array5(this, "eze$Temp6", program, 0, 10, Integer.MAX_VALUE, "111S;");
	}
}
