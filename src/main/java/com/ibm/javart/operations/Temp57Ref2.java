/*
 * Element reference of Temp57Array1; its createNewValue builds the Temp57Array3 level beneath it.
 */
package com.ibm.javart.operations;

import com.ibm.javart.resources.Program;

class Temp57Ref2 extends com.ibm.javart.ref.ReferenceArrayRef {

	private static final long serialVersionUID = 70;
	
	/**
	 * The Temp57Array1 whose makeNewElement created this reference.
	 */
	final Temp57Array1 owner;
	
	Temp57Ref2(Temp57Array1 owner, String name, com.ibm.javart.arrays.ReferenceArray value, String signature)
	{
		super(name, value, signature);
		this.owner = owner;
	}

	public void createNewValue(Program program) throws com.ibm.javart.JavartException
	{
		// The name eze$Temp5 and the signature "1111S;" repeat what Temp57Array1 gave this
		// reference.
		super.value = new Temp57Array3(this, "eze$Temp5", program, 0, 10, Integer.MAX_VALUE, "1111S;");
	}
}
